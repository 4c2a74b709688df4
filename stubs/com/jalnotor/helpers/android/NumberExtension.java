// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// number comparison.
package com.jalnotor.helpers.android;

public final class NumberExtension {

    private NumberExtension() {
    }

    /** Negative, zero or positive as a is less than, equal to or greater than b. */
    public static int compareTo(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
