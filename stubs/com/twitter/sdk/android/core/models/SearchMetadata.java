// Stand-in for Twitter's Android SDK (not served): the "search_metadata" of search/tweets.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class SearchMetadata {
    @SerializedName("max_id")
    public long maxId;
    @SerializedName("since_id")
    public long sinceId;
    public int count;
    public String query;
}
