/*
 * Base class for bus events, carrying only a success flag that subclasses set through this
 * constructor.
 */
package com.jalnotor.condor.events;

public class GenericEvent {

    public boolean success = false;

    public GenericEvent(boolean success) {
        this.success = success;
    }
}
