/*
 * Gson model of a search response, holding the matched tweets as TwitterExtendedTweet together
 * with the search metadata.
 */
package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.SearchMetadata;

import java.util.List;

public class TwitterExtendedSearch {

	/**
	 * The JSON names this array statuses.
	 */
	@SerializedName("statuses")
	public final List<TwitterExtendedTweet> tweets;

	@SerializedName("search_metadata")
	public final SearchMetadata searchMetadata;

	public TwitterExtendedSearch(List<TwitterExtendedTweet> tweets, SearchMetadata searchMetadata) {
		this.tweets = tweets;
		this.searchMetadata = searchMetadata;
	}
}
