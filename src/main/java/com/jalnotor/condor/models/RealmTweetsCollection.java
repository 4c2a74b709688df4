package com.jalnotor.condor.models;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A collection of users made by the user, shown as its own page of tweets. The primary key is id.
 */
public class RealmTweetsCollection extends RealmObject {

    private String id;
    private String name;

    /**
     * IDs of the users in the collection.
     */
    private RealmList<RealmString> listUsersId = new RealmList<>();

    public RealmTweetsCollection() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<RealmString> getListUsersId() {
        return listUsersId;
    }
}
