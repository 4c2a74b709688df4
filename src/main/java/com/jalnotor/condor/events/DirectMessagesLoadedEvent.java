/*
 * Bus event that reports whether loading direct messages succeeded.
 */
package com.jalnotor.condor.events;

public class DirectMessagesLoadedEvent extends GenericEvent {

    public DirectMessagesLoadedEvent(boolean success) {
        super(success);
    }
}
