package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.User;

/**
 * User with the follow state of the authenticated user towards it.
 */
public class TwitterExtendedUser extends User {

    @SerializedName("following")
    public boolean following;

    public boolean isFollowing() {
        return following;
    }
}
