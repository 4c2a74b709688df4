/*
 * Bus event for loading a user profile, carrying the user on success or an error code on failure.
 */
package com.jalnotor.condor.events;

import com.twitter.sdk.android.core.models.User;

public class UserProfileLoadingEvent extends GenericEvent {

    private User user;

    private int errorCode;

    /**
     * The user stays null, so getUser returns null after a failure.
     */
    public UserProfileLoadingEvent(boolean success, int errorCode) {
        super(success);
        this.errorCode = errorCode;
    }

    public UserProfileLoadingEvent(User user) {
        super(true);
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
