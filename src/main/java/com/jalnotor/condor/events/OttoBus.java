/*
 * Wraps a single Otto Bus that the whole app shares, since the bean is a singleton. Objects
 * register to receive events, and posts are moved onto the UI thread before delivery.
 */
package com.jalnotor.condor.events;

import android.util.Log;

import com.squareup.otto.Bus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class OttoBus {

    Bus bus;

    public OttoBus() {
        // Otto's default Bus enforces the main thread for register, unregister and post.
        bus = new Bus();
    }

    public void registerToBus(Object object) {
        bus.register(object);
    }

    public void unregisterFromBus(Object object) {
        // Otto throws when unregistering an object that is not registered. That error is logged
        // instead, so teardown can call this unconditionally.
        try {
            bus.unregister(object);
        } catch(Exception exception) {
            Log.e("CD", "Bus unregister error: " + exception.getMessage());
        }
    }

    /**
     * Callers on any thread are switched to the UI thread, so subscribers run there.
     */
    @UiThread
    public void postToBus(Object object) {
        bus.post(object);
    }
}
