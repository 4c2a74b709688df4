// Stand-in for Google Play services' GCM network manager (com.google.android.gms.gcm), not served:
// a plain in-process scheduler. Each scheduled task waits its period on the main looper, then its
// service is made (no-arg constructor), attached to the application context and created there,
// and its onRunTask runs on a background thread; this repeats every period until cancelled.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Pending runs by "service class name/tag". */
    private final Map<String, Runnable> tasks = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GcmNetworkManager(application);
        }
        return instance;
    }

    /** Schedules the task, replacing a task of the same service and tag. */
    public synchronized void schedule(final PeriodicTask task) {
        final String key = task.service.getName() + "/" + task.tag;
        Runnable previous = tasks.remove(key);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, task.period * 1000L);
                runTask(task);
            }
        };
        tasks.put(key, run);
        handler.postDelayed(run, task.period * 1000L);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Iterator<Map.Entry<String, Runnable>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Runnable> entry = iterator.next();
            if (entry.getKey().startsWith(service.getName() + "/")) {
                handler.removeCallbacks(entry.getValue());
                iterator.remove();
            }
        }
    }

    private void runTask(final PeriodicTask task) {
        final GcmTaskService service;
        try {
            service = task.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + task.service.getName(), e);
        }
        service.attach(context);
        service.onCreate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.onRunTask(new TaskParams(task.tag));
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.onDestroy();
                        }
                    });
                }
            }
        }, "GcmTask-" + task.tag).start();
    }
}
