/*
 * Declares Retrofit 1 endpoint signatures for the Twitter REST API that return the app's own
 * extended tweet, user, search and message models instead of the SDK models. Each method is void
 * and takes a Callback as its last parameter, so calls are asynchronous and results or errors
 * arrive through that callback. The interface is package-private and is obtained through
 * CondorTwitterApiClient.getCustomService.
 */
package com.jalnotor.condor.api;

import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedSearch;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedUser;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedUsers;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.params.Geocode;

import java.util.List;

import retrofit.http.EncodedQuery;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

interface ExtensionService {

    /**
     * Boxed parameters may be passed as null, in which case Retrofit leaves that query parameter
     * out of the request.
     */
    @GET("/1.1/statuses/home_timeline.json")
    void homeTimeline(
            @Query("count") Integer count, @Query("since_id") Long sinceId, @Query("max_id")
            Long maxId, @Query("trim_user") Boolean trimUser, @Query("exclude_replies")
            Boolean excludeReplies, @Query("contributor_details") Boolean contributorDetails,
            @Query("include_entities") Boolean includeEntities, Callback<List<TwitterExtendedTweet>> cb);

    @GET("/1.1/statuses/lookup.json")
    void lookup(
            @Query("id") String id, @Query("include_entities") Boolean includeEntities, @Query
            ("trim_user") Boolean trimUser, @Query("map") Boolean map, Callback<List<TwitterExtendedTweet>> cb);

    @GET("/1.1/statuses/mentions_timeline.json")
    void mentionsTimeline(
            @Query("count") Integer count, @Query("since_id") Long sinceId, @Query("max_id")
            Long maxId, @Query("trim_user") Boolean trimUser, @Query("contributor_details")
            Boolean contributorDetails, @Query("include_entities") Boolean includeEntities,
            Callback<List<TwitterExtendedTweet>> cb);

    /**
     * userId and screenName are both nullable query values, so passing one and null for the other
     * sends only the one given.
     */
    @GET("/1.1/statuses/user_timeline.json")
    void userTimeline(
            @Query("user_id") Long userId, @Query("screen_name") String screenName, @Query
            ("count") Integer count, @Query("since_id") Long sinceId, @Query("max_id") Long
            maxId, @Query("trim_user") Boolean trimUser, @Query("exclude_replies") Boolean
            excludeReplies, @Query("contributor_details") Boolean contributorDetails,
            @Query("include_rts") Boolean includeRts, Callback<List<TwitterExtendedTweet>> cb);

    /**
     * Sent as a form-encoded POST body; a null inReplyToStatusId or mediaIds is omitted, so a
     * plain status needs only the text.
     */
    @FormUrlEncoded
    @POST("/1.1/statuses/update.json")
    void update(
            @Field("status") String status, @Field("in_reply_to_status_id") Long
            inReplyToStatusId, @Field("media_ids") String mediaIds, Callback<TwitterExtendedTweet> cb);

    @GET("/1.1/search/tweets.json")
    void tweets(
            @Query("q") String query, @EncodedQuery("geocode") Geocode geocode, @Query("lang")
            String lang, @Query("locale") String locale, @Query("result_type") String
            resultType, @Query("count") Integer count, @Query("until") String until, @Query
            ("since_id") Long sinceId, @Query("max_id") Long maxId, @Query("include_entities")
            Boolean includeEntities, Callback<TwitterExtendedSearch> cb);

    /**
     * count is a primitive int, so it is always sent, while sinceId is a String that can be null
     * to leave it out.
     */
    @GET("/1.1/direct_messages.json")
    void getDirectMessages(
            @Query("since_id") String sinceId,
            @Query("count") int count,
            Callback<List<TwitterDirectMessage>> cb);

    @GET("/1.1/direct_messages/sent.json")
    void getDirectMessagesSent(
            @Query("since_id") String sinceId,
            @Query("count") int count,
            Callback<List<TwitterDirectMessage>> cb);

    @GET("/1.1/users/show.json")
    void getUserProfile(
            @Query("user_id") String userId,
            @Query("screen_name") String screenName,
            @Query("include_entities") Boolean includeEntities,
            Callback<TwitterExtendedUser> cb);

    /**
     * count and cursor are primitives and therefore always sent, as in listFriends, while a null
     * userId is left out.
     */
    @GET("/1.1/followers/list.json")
    void listFollowers(
            @Query("user_id") String userId,
            @Query("count") int count,
            @Query("cursor") long cursor,
            Callback<TwitterExtendedUsers> cb);

    @GET("/1.1/friends/list.json")
    void listFriends(
            @Query("user_id") String userId,
            @Query("count") int count,
            @Query("cursor") long cursor,
            Callback<TwitterExtendedUsers> cb);

    /**
     * userId is a primitive long here, whereas the friendship calls take the user id as a String.
     */
    @FormUrlEncoded
    @POST("/1.1/direct_messages/new.json")
    void sendMessage(
            @Field("user_id") long userId,
            @Field("text") String text,
            Callback<TwitterDirectMessage> cb);

    /**
     * follow is a primitive boolean, so it is always sent as either true or false.
     */
    @FormUrlEncoded
    @POST("/1.1/friendships/create.json")
    void followUser(
            @Field("user_id") String userId,
            @Field("follow") boolean follow,
            Callback<User> cb);

    @FormUrlEncoded
    @POST("/1.1/friendships/destroy.json")
    void unfollowUser(
            @Field("user_id") String userId,
            Callback<User> cb);

}
