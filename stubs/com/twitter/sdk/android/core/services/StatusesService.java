// Stand-in for Twitter's Android SDK (not served): the statuses calls the app makes.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The SDK's interface also declares show, update and timeline calls. This stub declares only these
 * three.
 */
public interface StatusesService {

    @FormUrlEncoded
    @POST("/1.1/statuses/destroy/{id}.json")
    void destroy(@Path("id") Long id, @Field("trim_user") Boolean trimUser, Callback<Tweet> cb);

    @FormUrlEncoded
    @POST("/1.1/statuses/retweet/{id}.json")
    void retweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser, Callback<Tweet> cb);

    @FormUrlEncoded
    @POST("/1.1/statuses/unretweet/{id}.json")
    void unretweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser, Callback<Tweet> cb);
}
