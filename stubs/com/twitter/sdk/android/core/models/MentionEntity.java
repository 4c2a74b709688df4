// Stand-in for Twitter's Android SDK (not served): an @-mention found in a status.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MentionEntity {
    public List<Integer> indices;
    public long id;
    @SerializedName("id_str")
    public String idStr;
    public String name;
    @SerializedName("screen_name")
    public String screenName;
}
