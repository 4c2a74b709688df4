// Stand-in for Twitter's Android SDK (not served): a status of the REST API v1.1, read by Gson.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The SDK's Tweet has final fields and more attributes, such as retweeted_status. This stub keeps
 * fewer attributes, and its fields can be changed.
 */
public class Tweet {
    @SerializedName("created_at")
    public String createdAt;
    public TweetEntities entities;
    @SerializedName("extended_entities")
    public TweetEntities extendedEntities;
    @SerializedName("favorite_count")
    public int favoriteCount;
    public boolean favorited;
    @SerializedName("filter_level")
    public String filterLevel;
    public long id;
    @SerializedName("id_str")
    public String idStr;
    @SerializedName("in_reply_to_screen_name")
    public String inReplyToScreenName;
    @SerializedName("in_reply_to_status_id")
    public long inReplyToStatusId;
    @SerializedName("in_reply_to_status_id_str")
    public String inReplyToStatusIdStr;
    @SerializedName("in_reply_to_user_id")
    public long inReplyToUserId;
    @SerializedName("in_reply_to_user_id_str")
    public String inReplyToUserIdStr;
    public String lang;
    @SerializedName("possibly_sensitive")
    public boolean possiblySensitive;
    @SerializedName("retweet_count")
    public int retweetCount;
    public boolean retweeted;
    public String source;
    public String text;
    public boolean truncated;
    public User user;
    @SerializedName("withheld_copyright")
    public boolean withheldCopyright;
    @SerializedName("withheld_scope")
    public String withheldScope;

    public long getId() {
        return id;
    }
}
