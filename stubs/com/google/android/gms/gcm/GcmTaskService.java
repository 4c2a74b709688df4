// Stand-in for Google Play services' GCM network manager (com.google.android.gms.gcm), not served:
// the service whose onRunTask the stand-in GcmNetworkManager calls on a background thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service made by GcmNetworkManager its base context. */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
