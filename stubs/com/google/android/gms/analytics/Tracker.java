// Stand-in for Google Analytics (com.google.android.gms.analytics), not served: a tracker that
// records nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
