// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// intents for common tasks (sharing, the store page).
package com.jalnotor.helpers.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TaskHelper {

    private TaskHelper() {
    }

    /** Opens the share chooser for a text. */
    public static void shareTask(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /** Opens the store page of the context's package. */
    public static void marketplaceTask(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
