// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// colour helpers.
package com.jalnotor.helpers.android;

import android.graphics.Color;

public final class BitmapHelper {

    private BitmapHelper() {
    }

    /** The colour with its red, green and blue multiplied by factor (0..1), alpha kept. */
    public static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.max((int) (Color.red(color) * factor), 0),
                Math.max((int) (Color.green(color) * factor), 0),
                Math.max((int) (Color.blue(color) * factor), 0));
    }
}
