/*
 * Gson model of a response whose users array is read as SDK User objects.
 */
package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

public class TwitterExtendedUsers {

    @SerializedName("users")
    public List<User> listUsers;
}
