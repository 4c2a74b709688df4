/*
 * Declares the Retrofit routes for uploading base64 media and for favoriting a tweet against the
 * Twitter API; TwitterUploadService builds the implementation from it.
 */
package com.jalnotor.condor.api.twitter;

import com.jalnotor.condor.api.twitter.models.TwitterMediaResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit.http.Field;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

public interface ITwitterUploadService {

    /**
     * Sends the base64 string as the media_data part of a multipart request, and returns the
     * parsed result synchronously, blocking the calling thread.
     */
    @Multipart
    @POST("/1.1/media/upload.json")
    TwitterMediaResult uploadMedia(@Part("media_data") String base64Data);

    /**
     * Runs asynchronously and reports the resulting tweet through the callback, with the tweet id
     * passed in the query string.
     */
    @POST("/1.1/favorites/create.json")
    void createFavorite(
            @Query("id") String id,
            @Field("include_entities") Boolean includeEntities,
            Callback<Tweet> callback);
}
