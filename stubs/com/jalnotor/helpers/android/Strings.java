// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// string helpers.
package com.jalnotor.helpers.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Adds an "s" to the text unless the count is exactly one. */
    public static String pluralize(String text, int count) {
        return count == 1 ? text : text + "s";
    }

    /** Reads an asset file as UTF-8 text. */
    public static String getStringFromAssets(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
