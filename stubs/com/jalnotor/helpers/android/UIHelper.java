// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// small UI helpers.
package com.jalnotor.helpers.android;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

public final class UIHelper {

    private UIHelper() {
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
