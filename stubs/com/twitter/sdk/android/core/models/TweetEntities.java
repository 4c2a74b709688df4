// Stand-in for Twitter's Android SDK (not served): the entities of a status.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TweetEntities {
    public List<UrlEntity> urls;
    @SerializedName("user_mentions")
    public List<MentionEntity> userMentions;
    public List<MediaEntity> media;
}
