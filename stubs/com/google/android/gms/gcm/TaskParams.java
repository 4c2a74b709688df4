// Stand-in for Google Play services' GCM network manager (com.google.android.gms.gcm), not served:
// the parameters a scheduled task runs with.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
