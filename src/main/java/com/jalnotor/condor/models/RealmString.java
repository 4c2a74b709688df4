package com.jalnotor.condor.models;

import io.realm.RealmObject;

/**
 * A string in a Realm list, such as a user ID in a collection. The primary key is name.
 */
public class RealmString extends RealmObject {

    private String name;

    public RealmString() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
