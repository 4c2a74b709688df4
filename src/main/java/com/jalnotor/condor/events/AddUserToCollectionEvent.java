package com.jalnotor.condor.events;

/**
 * Posted when the people of a collection change, so the screens showing it can reload.
 */
public class AddUserToCollectionEvent {

    private String collectionId;

    public AddUserToCollectionEvent(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return collectionId;
    }
}
