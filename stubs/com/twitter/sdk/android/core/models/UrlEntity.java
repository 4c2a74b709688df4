// Stand-in for Twitter's Android SDK (not served): a link found in a text.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlEntity {
    public List<Integer> indices;
    public String url;
    @SerializedName("expanded_url")
    public String expandedUrl;
    @SerializedName("display_url")
    public String displayUrl;
}
