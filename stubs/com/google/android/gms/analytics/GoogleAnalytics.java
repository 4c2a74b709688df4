// Stand-in for Google Analytics (com.google.android.gms.analytics), not served: hands out trackers
// that record nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** The configuration resource is not read: the tracker records nothing. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
