package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Tweet with the quote fields of the REST 1.1 status. quotedStatus is only filled when the
 * quoted status is still visible.
 */
public class TwitterExtendedTweet extends Tweet {

    @SerializedName("is_quote_status")
    public boolean isQuoteStatus;

    @SerializedName("quoted_status_id")
    public long quoteStatusId;

    @SerializedName("quoted_status_id_str")
    public String quoteStatusIdString;

    @SerializedName("quoted_status")
    public TwitterExtendedTweet quotedStatus;
}
