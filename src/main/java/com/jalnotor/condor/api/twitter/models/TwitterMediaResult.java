/*
 * Gson model of a media upload response: the media id as a number and as a string, plus the size.
 */
package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;

public class TwitterMediaResult {

    @SerializedName("media_id")
    public double mediaId;

    @SerializedName("media_id_string")
    public String mediaIdAsString;

    @SerializedName("size")
    public double size;
}
