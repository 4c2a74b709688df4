// Stand-in for Twitter's Android SDK (not served): a user of the REST API v1.1, read by Gson.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The SDK's User has final fields and more attributes, such as email. This stub keeps fewer
 * attributes, and its fields can be changed.
 */
public class User {
    @SerializedName("created_at")
    public String createdAt;
    public String description;
    public UserEntities entities;
    @SerializedName("follow_request_sent")
    public boolean followRequestSent;
    @SerializedName("followers_count")
    public int followersCount;
    @SerializedName("friends_count")
    public int friendsCount;
    public long id;
    @SerializedName("id_str")
    public String idStr;
    public String lang;
    public String location;
    public String name;
    public boolean notifications;
    @SerializedName("profile_background_image_url")
    public String profileBackgroundImageUrl;
    @SerializedName("profile_banner_url")
    public String profileBannerUrl;
    @SerializedName("profile_image_url")
    public String profileImageUrl;
    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;
    @SerializedName("profile_use_background_image")
    public boolean profileUseBackgroundImage;
    @SerializedName("protected")
    public boolean protectedUser;
    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("show_all_inline_media")
    public boolean showAllInlineMedia;
    @SerializedName("statuses_count")
    public int statusesCount;
    public String url;
    public boolean verified;
}
