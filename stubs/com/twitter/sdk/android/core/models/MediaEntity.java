// Stand-in for Twitter's Android SDK (not served): a photo, GIF or video attached to a status.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity extends UrlEntity {
    public long id;
    @SerializedName("id_str")
    public String idStr;
    @SerializedName("media_url")
    public String mediaUrl;
    @SerializedName("media_url_https")
    public String mediaUrlHttps;
    public String type;
}
