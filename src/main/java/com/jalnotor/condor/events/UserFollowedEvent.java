/*
 * Bus event for a follow or unfollow result. On success it can give the user id and the new
 * following state.
 */
package com.jalnotor.condor.events;

public class UserFollowedEvent extends GenericEvent {

    public String userId;
    public boolean following;

    /**
     * Leaves userId null and following false.
     */
    public UserFollowedEvent(boolean success) {
        super(success);
    }

    public UserFollowedEvent(boolean success, String userId, boolean following) {
        super(success);
        this.userId = userId;
        this.following = following;
    }
}
