package com.jalnotor.condor.events;

import com.twitter.sdk.android.core.models.User;

import java.util.List;

/**
 * A page of followers or followings of userId. On failure listUsers is null.
 */
public class UsersLoadedEvent extends GenericEvent {

    public String userId;

    private List<User> listUsers;

    public UsersLoadedEvent(boolean success, String userId, List<User> listUsers) {
        super(success);
        this.userId = userId;
        this.listUsers = listUsers;
    }

    public List<User> getListUsers() {
        return listUsers;
    }
}
