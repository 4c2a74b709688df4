// Stand-in for Fabric (not served): starts the kits and lends them one background executor.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fabric {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "fabric-background");
        thread.setDaemon(true);
        return thread;
    });

    /** Each call starts the given kits again, so a new application gets fresh kits. */
    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric();
        for (Kit kit : kits) {
            kit.onStart(fabric, context.getApplicationContext());
        }
        return fabric;
    }

    public ExecutorService getExecutorService() {
        return EXECUTOR;
    }
}
