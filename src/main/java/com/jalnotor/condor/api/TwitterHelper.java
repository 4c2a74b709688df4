/*
 * Wraps the Twitter REST calls the app makes: home timeline, mentions, search, lookups, posting,
 * retweets, favorites, profiles, follow lists, direct messages and media upload. Results are never
 * returned; each callback reports by posting an event on the shared OttoBus. Many callbacks first
 * store the data through RealmGuardian, so a subscriber that rereads Realm on the event finds it.
 * Timeline and message loads are throttled by last-success timestamps kept in PrefsManager. Every
 * request goes through one cached API client tied to the active session, and failures are reduced
 * to an API error code carried in the failure event.
 */
package com.jalnotor.condor.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.condor.api.twitter.TwitterUploadService;
import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedSearch;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedUser;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedUsers;
import com.jalnotor.condor.api.twitter.models.TwitterMediaResult;
import com.jalnotor.condor.events.DirectMessagesLoadedEvent;
import com.jalnotor.condor.events.MediaUploadedEvent;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetActionEvent;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.condor.events.UserFollowedEvent;
import com.jalnotor.condor.events.UserProfileLoadingEvent;
import com.jalnotor.condor.events.UsersLoadedEvent;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.tools.NotificationHelper;
import com.jalnotor.helpers.android.PrefsManager;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class TwitterHelper {
    /**
     * These keys hold the time, in milliseconds, of the last successful load of each list. They
     * are compared with the current time against MIN_INTERVAL_BETWEEN_UPDATES to skip requests
     * made too soon.
     */
    private static final String PREFS_TWEETS_LAST_UPDATE = "PREFS_TWEETS_LAST_UPDATE";
    private static final String PREFS_MESSAGES_LAST_UPDATE = "PREFS_MESSAGES_LAST_UPDATE";
    private static final String PREFS_MESSAGES_SENT_LAST_UPDATE = "PREFS_MESSAGES_SENT_LAST_UPDATE";

    /**
     * Codes placed in TweetsLoadingEvent so subscribers can tell which request a batch of tweets
     * answers. TWEET_DELETE is used with TweetActionEvent instead.
     */
    public static final int TWEETS_LOADING_ALL = 1;
    public static final int TWEETS_LOADING_MENTIONS = 2;
    public static final int TWEETS_LOADING_USER = 3;
    public static final int TWEETS_LOADING_SEARCH = 4;
    public static final int TWEETS_LOADING_CONVERSATION = 5;
    public static final int TWEET_DELETE = 6;
    public static final int TWEETS_LOADING_DETAILS = 7;

    /**
     * Filled with a base URL, a username and a tweet id. For example base "B", user "alice" and id
     * "42" give "B/alice/status/42".
     */
    private static final String MOBILE_CONVERSATION_URL = "%s/%s/status/%s";
    public final static String RT = "RT";

    /**
     * 30000 ms is 30 seconds. A timeline or message load within that time of the last success is
     * skipped.
     */
    private static final int MIN_INTERVAL_BETWEEN_UPDATES = 30000;
    /**
     * Used as the count for the mentions timeline request.
     */
    public static final int MAX_MENTIONS = 200;

    @RootContext
    Context context;

    @Bean
    OttoBus bus;

    @Bean
    NotificationHelper notificationHelper;

    public final static String HASHTAG = "#";
    public final static String AT = "@";
    /**
     * Turns tweet and user entities into JSON strings before they are stored in Realm.
     */
    private Gson gson;

    /**
     * The cached client and the exact session object it was built for; getTwitterApiClient
     * compares the two to decide when to rebuild.
     */
    private CondorTwitterApiClient twitterApiClient;
    private TwitterSession twitterApiClientSession;
    private TwitterUploadService twitterUploadService;

    public TwitterHelper() {
        gson = new Gson();
    }

    public void loadAllRecentTweets(Context context) {
        loadAllRecentTweets(context, false);
    }
    public void loadAllRecentTweets(Context context, boolean notify) {
        Realm realm = RealmGuardian.getRealm(context);
        RealmResults<RealmTweet> listTweets = RealmGuardian.getTweets(realm, context, 0);
        Long lastTweetId = null;
        if(!listTweets.isEmpty()) {
            RealmTweet firstTweet = listTweets.get(0);
            lastTweetId = firstTweet.getId();
        }
        // The id is copied into a Long before close because a managed Realm object can't be read
        // after its Realm is closed.
        realm.close();

        loadAllTweets(lastTweetId, notify);
    }

    @Background
    public void loadAllTweets(Long lastTweetId) {
        loadAllTweets(lastTweetId, false);
    }


    /**
     * When the last success is under 30 seconds old, an empty success event is posted so listeners
     * waiting on a refresh still get an answer. For example, a last update at 100000 and a current
     * time of 120000 give 20000, which is less than 30000, so no request is made. Only success
     * writes the timestamp, so a failed load can be retried at once.
     */
    @Background
    public void loadAllTweets(Long lastTweetId, final boolean notifyMentions) {
        Log.d("CD", "loadAllTweets");
        long lastUpdate = PrefsManager.getLong(PREFS_TWEETS_LAST_UPDATE);
        if( System.currentTimeMillis() - lastUpdate < MIN_INTERVAL_BETWEEN_UPDATES ) {
            bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_ALL, new ArrayList<TwitterExtendedTweet>()));
            return;
        }

        getTwitterApiClient().getCustomService().homeTimeline(250, lastTweetId, null, null, null, null, true,
                new Callback<List<TwitterExtendedTweet>>() {
                    @Override
                    public void success(Result<List<TwitterExtendedTweet>> result) {
                        Log.d("CD", "Success");
                        // Tweets are saved before the event is posted, so a subscriber that
                        // reloads from Realm on the event already sees them. The false flag marks
                        // these as timeline tweets; loadMentions passes true.
                        RealmGuardian.saveTweets(context, gson, result.data, false);
                        bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_ALL, result.data));
                        // The throttle window starts only from a successful load.
                        PrefsManager.edit(PREFS_TWEETS_LAST_UPDATE, System.currentTimeMillis());
                        if(notifyMentions) {
                            // The mention scan compares against the user id of the session active
                            // when the response arrives.
                            notificationHelper.searchForMentions(context, result.data, getActiveSession().getUserId());
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        int errorCode = displayTwitterError(exception);
                        Log.d("CD", "Failure");
                        // Failure events carry the API error code from displayTwitterError instead
                        // of tweets.
                        bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_ALL, errorCode));
                    }
                });
    }

    /**
     * Fetches an older page bounded by maxId, with no throttle check. It still posts
     * TWEETS_LOADING_ALL, so subscribers handle it like a refresh. It also writes the timeline
     * timestamp, which makes a loadAllTweets call within the next 30 seconds return empty.
     */
    @Background
    public void loadEvenMoreTweets(Long maxId) {
        getTwitterApiClient().getCustomService().homeTimeline(100, null, maxId, null, null, null, true,
                new Callback<List<TwitterExtendedTweet>>() {
                    @Override
                    public void success(Result<List<TwitterExtendedTweet>> result) {
                        Log.d("CD", "Success");
                        RealmGuardian.saveTweets(context, gson, result.data, false);
                        bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_ALL, result.data));
                        PrefsManager.edit(PREFS_TWEETS_LAST_UPDATE, System.currentTimeMillis());
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        int errorCode = displayTwitterError(exception);
                        Log.d("CD", "Failure");
                        bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_ALL, errorCode));
                    }
                });
    }

    /**
     * Fetches a single tweet by its id string, stores it, and posts it under
     * TWEETS_LOADING_DETAILS.
     */
    @Background
    public void loadTweetDetails(String tweetId) {
        getTwitterApiClient().getCustomService().lookup(tweetId, true, false, false,
                new Callback<List<TwitterExtendedTweet>>() {
                    @Override
                    public void success(Result<List<TwitterExtendedTweet>> result) {
                        RealmGuardian.saveTweets(context, gson, result.data, false);
                        bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_DETAILS, result.data));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        int errorCode = displayTwitterError(exception);
                        bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_DETAILS, errorCode));
                    }
                });
    }

    /**
     * Uses the id of the first stored mention as the lower bound, or null when none is stored.
     * Realm is closed before the request, after the id has been copied.
     */
    public void loadLastMentions(Context context) {
        Realm realm = RealmGuardian.getRealm(context);
        List<RealmTweet> lastMentions = RealmGuardian.getLastMentions(realm, context);
        Long sinceId = null;
        if(!lastMentions.isEmpty()) {
            RealmTweet lastTweet = lastMentions.get(0);
            sinceId = lastTweet.getId();
        }
        realm.close();
        loadMentions(sinceId);
    }

    /**
     * Asks for up to MAX_MENTIONS mentions. Unlike the home timeline, this path has no throttle
     * and does not touch the stored timestamps.
     */
    @Background
    public void loadMentions(Long sinceId) {
        getTwitterApiClient().getCustomService().mentionsTimeline(MAX_MENTIONS, sinceId, null, false, true, true,
                new Callback<List<TwitterExtendedTweet>>() {
                    @Override
                    public void success(Result<List<TwitterExtendedTweet>> result) {
                        Log.d("CD", "Success with mentions: " + result.data.size());
                        RealmGuardian.saveTweets(context, gson, result.data, true);
                        bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_MENTIONS, result.data));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        int errorCode = displayTwitterError(exception);
                        Log.d("CD", "Failure");
                        bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_MENTIONS, errorCode));
                    }
                });
    }

    /**
     * Runs on the calling thread, and only the request is asynchronous. On success the stored copy
     * is removed using the tweet the server returns, and its id goes into the event. On failure
     * the event's third value is the error code, not a tweet id.
     */
    public void deleteTweet(final Context context, long tweetId) {
        getTwitterApiClient().getStatusesService().destroy(tweetId, true, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.deleteTweet(context, result.data);
                bus.postToBus(new TweetActionEvent(true, TWEET_DELETE, result.data.id));
            }

            @Override
            public void failure(TwitterException exception) {
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new TweetActionEvent(false, TWEET_DELETE, errorCode));
            }
        });
    }

    /**
     * Blocks until the whole page is downloaded, because OkHttp's execute() is synchronous. On
     * Android it must therefore run off the main thread. The base URL can be overridden with the
     * "twitter.api.url" system property. Network errors and body-read errors reach the caller
     * through the throws clause.
     */
    public String loadConversationsHtmlPage(String username, String tweetId) throws Exception {
        String url = String.format(MOBILE_CONVERSATION_URL, System.getProperty("twitter.api.url", "https://mobile.twitter.com"), username, tweetId);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * A null lastRequestId means no lower bound. Otherwise it must parse as a long, or
     * Long.valueOf throws before any request is made. Search results are posted but not stored.
     */
    public void searchTweets(String searchValue, String lastRequestId) {
        Long sinceId = null;
        if(lastRequestId != null) {
            sinceId = Long.valueOf(lastRequestId);
        }
        getTwitterApiClient().getCustomService().tweets(searchValue, null, null, null, null,
                75, null, sinceId, null, true, new Callback<TwitterExtendedSearch>() {
            @Override
            public void success(Result<TwitterExtendedSearch> result) {
                Log.d("CD", "Search results are there: " + result.data.tweets.size());
                bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_SEARCH, result.data.tweets));
            }

            @Override
            public void failure(TwitterException exception) {
                Log.d("CD", "Error with search");
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_SEARCH, errorCode));
            }
        });
    }

    /**
     * The ids string is passed to lookup as given. The results are posted under
     * TWEETS_LOADING_CONVERSATION without being stored.
     */
    public void lookupTweets(String idsList) {
        getTwitterApiClient().getCustomService().lookup(idsList, true, false, false, new Callback<List<TwitterExtendedTweet>>() {
            @Override
            public void success(Result<List<TwitterExtendedTweet>> result) {
                bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_CONVERSATION, result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_CONVERSATION, errorCode));
            }
        });
    }

    /**
     * The caller supplies the Realm, and it is used again inside the success callback. It
     * therefore has to stay open until the response arrives. Unlike deleteTweet, both outcomes
     * carry the tweet id, so a failure has no error code.
     */
    public void retweet(final Realm realm, final RealmTweet currentTweet) {
        getTwitterApiClient().getStatusesService().retweet(currentTweet.getId(), false, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeRetweetStatus(realm, currentTweet, true);
                // The TYPE_ codes share TweetActionEvent with TWEET_DELETE (6) and must not collide
                // with it.
                bus.postToBus(new TweetActionEvent(true, TweetActionEvent.TYPE_RETWEET, currentTweet.getId()));
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                bus.postToBus(new TweetActionEvent(false, TweetActionEvent.TYPE_RETWEET, currentTweet.getId()));
            }
        });
    }

    /**
     * The reverse of retweet, with the same rule: the caller's Realm must still be open when the
     * callback clears the stored retweet flag.
     */
    public void cancelRetweet(final Realm realm, final RealmTweet currentTweet) {
        getTwitterApiClient().getStatusesService().unretweet(currentTweet.getId(), false, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeRetweetStatus(realm, currentTweet, false);
                bus.postToBus(new TweetActionEvent(true, TweetActionEvent.TYPE_CANCEL_RETWEET, currentTweet.getId()));
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                bus.postToBus(new TweetActionEvent(false, TweetActionEvent.TYPE_CANCEL_RETWEET, currentTweet.getId()));
            }
        });
    }

    /**
     * Opens its own Realm and closes it in whichever callback runs. It posts no bus event, so only
     * the stored retweet flag shows the result.
     */
    public void retweetById(final Context context, final String tweetId)  {
        final Realm realm = RealmGuardian.getRealm(context);
        final RealmTweet currentTweet = RealmGuardian.getTweetDetails(realm, tweetId);
        getTwitterApiClient().getStatusesService().retweet(Long.valueOf(tweetId), false, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeRetweetStatus(realm, currentTweet, true);
                realm.close();
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                realm.close();
            }
        });
    }

    /**
     * On failure the exception is read as a TwitterApiException so its code and message can be
     * logged. The posted event still carries only the tweet id.
     */
    public void favorite(final Realm realm, final RealmTweet currentTweet) {
        final long tweetId = currentTweet.getId();
        getTwitterApiClient().getFavoriteService().create(tweetId, true, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeFavoriteStatus(realm, currentTweet, true);
                bus.postToBus(new TweetActionEvent(true, TweetActionEvent.TYPE_FAVORITE, currentTweet.getId()));
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                TwitterApiException apie = (TwitterApiException) exception;
                int code = apie.getErrorCode();
                Log.d("CD", "Error code " + code + " and message is " + apie.getErrorMessage());
                bus.postToBus(new TweetActionEvent(false, TweetActionEvent.TYPE_FAVORITE, currentTweet.getId()));
            }
        });
    }

    /**
     * Mirrors favorite in reverse. The caller's Realm must be open when the success callback
     * clears the stored favorite flag.
     */
    public void cancelFavorite(final Realm realm, final RealmTweet currentTweet) {
        getTwitterApiClient().getFavoriteService().destroy(currentTweet.getId(), false, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeFavoriteStatus(realm, currentTweet, false);
                bus.postToBus(new TweetActionEvent(true, TweetActionEvent.TYPE_UNFAVORITE, currentTweet.getId()));
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                bus.postToBus(new TweetActionEvent(false, TweetActionEvent.TYPE_UNFAVORITE, currentTweet.getId()));
            }
        });
    }

    /**
     * Like retweetById: owns its Realm, closes it in both callbacks and posts nothing on the bus.
     */
    public void favoriteById(final Context context, final String tweetId) {
        final Realm realm = RealmGuardian.getRealm(context);
        final RealmTweet currentTweet = RealmGuardian.getTweetDetails(realm, tweetId);
        getTwitterApiClient().getFavoriteService().create(Long.valueOf(tweetId), true, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                RealmGuardian.changeFavoriteStatus(realm, currentTweet, true);
                realm.close();
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                realm.close();
            }
        });
    }

    /**
     * The upload runs synchronously on the background thread for the active session's user. The
     * file path is echoed in both events so a subscriber can match the result to the file it sent.
     * Any exception, not only API errors, produces the failure event.
     */
    @Background
    public void uploadMedia(String path, String finalBase64Data) {
        TwitterMediaResult mediaResult = null;
        try {
            mediaResult = TwitterUploadService.getInstance(getActiveSession()).uploadMedia(finalBase64Data);
            bus.postToBus(new MediaUploadedEvent(path, mediaResult));
        } catch (Exception e) {
            e.printStackTrace();
            bus.postToBus(new MediaUploadedEvent(false, path));
        }
    }

    /**
     * A replyToTweetId of zero or less means the post is not a reply, so null is sent. For
     * example, 0 gives null and 123 gives 123.
     */
    public void postTweet(String status, long replyToTweetId, List<String> listMediasId) {
        Long replyToId = null;
        if(replyToTweetId > 0) {
            replyToId = replyToTweetId;
        }

        String mediaId = null;
        // listMediasId must be non-null. Its ids are attached joined by commas, in order.
        if(!listMediasId.isEmpty()) {
            mediaId = TextUtils.join(",", listMediasId);
            Log.d("CD", "Media id is " + mediaId);
        }

        // The created tweet is neither stored nor put in the event; subscribers learn only whether
        // posting worked.
        getTwitterApiClient().getCustomService().update(status, replyToId, mediaId,
                new Callback<TwitterExtendedTweet>() {
                    @Override
                    public void success(Result<TwitterExtendedTweet> result) {
                        bus.postToBus(new TweetActionEvent(true, TweetActionEvent.TYPE_TWEET_STATUS));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        exception.printStackTrace();
                        TwitterApiException apie = (TwitterApiException) exception;
                        int code = apie.getErrorCode();
                        Log.d("CD", "Error code " + code + " and message is " + apie.getErrorMessage());
                        bus.postToBus(new TweetActionEvent(false, TweetActionEvent.TYPE_TWEET_STATUS));
                    }
                });
    }

    /**
     * Verifies the session's credentials and gets back the logged-in user. That user is saved with
     * its entities serialized to JSON.
     */
    public void loadLoggedUserProfile() {
        getTwitterApiClient().getAccountService().verifyCredentials(true, true, new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                RealmGuardian.saveUser(context, result.data, gson.toJson(result.data.entities));
                bus.postToBus(new UserProfileLoadingEvent(result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new UserProfileLoadingEvent(false, errorCode));
            }
        });
    }

    /**
     * Fetches 40 of the user's tweets. They are stored with the user id and the isFollowing flag,
     * so they are kept apart from home timeline tweets.
     */
    public void loadUserLastTweets(final long userId, final boolean isFollowing) {
        getTwitterApiClient().getCustomService().userTimeline(userId, null, 40, null, null, false,
                true, false, true, new Callback<List<TwitterExtendedTweet>>() {
                    @Override
                    public void success(Result<List<TwitterExtendedTweet>> result) {
                        Log.d("CD", "User profile loaded with " + result.data.size() + " tweets");
                        RealmGuardian.saveTweets(context, gson, result.data, false, userId, null, isFollowing);
                        bus.postToBus(new TweetsLoadingEvent(TWEETS_LOADING_USER, result.data));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        int errorCode = displayTwitterError(exception);
                        bus.postToBus(new TweetsLoadingEvent(false, TWEETS_LOADING_USER, errorCode));
                    }
                });
    }

    /**
     * Looks the user up by id, with the screen name slot left null. The follow state from the
     * response is stored along with the user.
     */
    public void loadProfileDetails(final String userId) {
        getTwitterApiClient().getCustomService().getUserProfile(userId, null, true, new Callback<TwitterExtendedUser>() {
            @Override
            public void success(Result<TwitterExtendedUser> result) {
                Log.d("CD", "User profile loaded with details, following is " + result.data.isFollowing());
                RealmGuardian.saveUser(context, result.data, gson.toJson(result.data.entities), result.data.isFollowing());
                bus.postToBus(new UserProfileLoadingEvent(result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new UserProfileLoadingEvent(false, errorCode));
            }
        });
    }

    /**
     * Same as loadProfileDetails, but by screen name, with the id slot left null.
     */
    public void loadProfileDetailsWithScreenName(String screenName) {
        getTwitterApiClient().getCustomService().getUserProfile(null, screenName, true, new Callback<TwitterExtendedUser>() {
            @Override
            public void success(Result<TwitterExtendedUser> result) {
                Log.d("CD", "User profile loaded with details, following is " + result.data.isFollowing());
                RealmGuardian.saveUser(context, result.data, gson.toJson(result.data.entities), result.data.isFollowing());
                bus.postToBus(new UserProfileLoadingEvent(result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                int errorCode = displayTwitterError(exception);
                bus.postToBus(new UserProfileLoadingEvent(false, errorCode));
            }
        });
    }

    /**
     * The event's third value is the follow state after the attempt: true after a successful
     * follow, false when following failed. Errors are not logged or converted to a code.
     */
    public void followUser(final String userId) {
        getTwitterApiClient().getCustomService().followUser(userId, true, new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                bus.postToBus(new UserFollowedEvent(true, userId, true));
            }

            @Override
            public void failure(TwitterException exception) {
                bus.postToBus(new UserFollowedEvent(false, userId, false));
            }
        });
    }

    /**
     * The opposite of followUser: success reports false, not following; failure reports true,
     * still following.
     */
    public void unfollowUser(final String userId) {
        getTwitterApiClient().getCustomService().unfollowUser(userId, new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                bus.postToBus(new UserFollowedEvent(true, userId, false));
            }

            @Override
            public void failure(TwitterException exception) {
                bus.postToBus(new UserFollowedEvent(false, userId, true));
            }
        });
    }

    /**
     * Requests one page of up to 200 followers starting at cursorId. The users are posted, not
     * stored, and a failure posts a null list.
     */
    public void loadFollowers(final String userId, long cursorId) {
        getTwitterApiClient().getCustomService().listFollowers(userId, 200, cursorId, new Callback<TwitterExtendedUsers>() {
            @Override
            public void success(Result<TwitterExtendedUsers> result) {
                bus.postToBus(new UsersLoadedEvent(true, userId, result.data.listUsers));
            }

            @Override
            public void failure(TwitterException exception) {
                displayTwitterError(exception);
                bus.postToBus(new UsersLoadedEvent(false, userId, null));
            }
        });
    }

    /**
     * Same paging and events as loadFollowers, but for the accounts the user follows.
     */
    public void loadFollowing(final String userId, long cursorId) {
        getTwitterApiClient().getCustomService().listFriends(userId, 200, cursorId, new Callback<TwitterExtendedUsers>() {
            @Override
            public void success(Result<TwitterExtendedUsers> result) {
                bus.postToBus(new UsersLoadedEvent(true, userId, result.data.listUsers));
            }

            @Override
            public void failure(TwitterException exception) {
                displayTwitterError(exception);
                bus.postToBus(new UsersLoadedEvent(false, userId, null));
            }
        });
    }

    public void loadDirectMessages(String sinceMessageId) {
        loadDirectMessages(sinceMessageId, false);
    }

    /**
     * Throttled like the home timeline, but with its own timestamp; a skipped load still posts
     * success. Notifications fire only when sinceMessageId is non-null, so the first full load,
     * with nothing stored, alerts about nothing.
     */
    public void loadDirectMessages(final String sinceMessageId, final boolean notifyMessages) {
        long lastUpdate = PrefsManager.getLong(PREFS_MESSAGES_LAST_UPDATE);
        if( System.currentTimeMillis() - lastUpdate < MIN_INTERVAL_BETWEEN_UPDATES ) {
            bus.postToBus(new DirectMessagesLoadedEvent(true));
            return;
        }

        getTwitterApiClient().getCustomService().getDirectMessages(sinceMessageId, 200,
                new Callback<List<TwitterDirectMessage>>() {
                    @Override
                    public void success(Result<List<TwitterDirectMessage>> result) {
                        // The false flag stores these as received messages; the sent path passes
                        // true.
                        RealmGuardian.saveDirectMessages(context, result.data, false);
                        bus.postToBus(new DirectMessagesLoadedEvent(true));
                        PrefsManager.edit(PREFS_MESSAGES_LAST_UPDATE, System.currentTimeMillis());

                        if(sinceMessageId != null && notifyMessages) {
                            notificationHelper.notifyNewMessages(context, result.data);
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        displayTwitterError(exception);
                        bus.postToBus(new DirectMessagesLoadedEvent(false));
                    }
                });
    }

    /**
     * Sent messages use their own timestamp, so they throttle separately from received ones. Both
     * paths post the same DirectMessagesLoadedEvent, so a subscriber can't tell which list
     * changed.
     */
    public void loadDirectMessagesSent(final String sinceMessageId) {
        long lastUpdate = PrefsManager.getLong(PREFS_MESSAGES_SENT_LAST_UPDATE);
        if( System.currentTimeMillis() - lastUpdate < MIN_INTERVAL_BETWEEN_UPDATES ) {
            bus.postToBus(new DirectMessagesLoadedEvent(true));
            return;
        }

        getTwitterApiClient().getCustomService().getDirectMessagesSent(sinceMessageId, 200,
                new Callback<List<TwitterDirectMessage>>() {
                    @Override
                    public void success(Result<List<TwitterDirectMessage>> result) {
                        RealmGuardian.saveDirectMessages(context, result.data, true);
                        bus.postToBus(new DirectMessagesLoadedEvent(true));
                        PrefsManager.edit(PREFS_MESSAGES_SENT_LAST_UPDATE, System.currentTimeMillis());
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        displayTwitterError(exception);
                        bus.postToBus(new DirectMessagesLoadedEvent(false));
                    }
                });
    }

    /**
     * The single returned message is wrapped in a list so it can reuse saveDirectMessages with the
     * sent flag. No timestamp is touched, so the next throttled load is not affected.
     */
    public void sendDirectMessage(final Context context, long recipientId, String text) {
        getTwitterApiClient().getCustomService().sendMessage(recipientId, text,
                new Callback<TwitterDirectMessage>() {
                    @Override
                    public void success(Result<TwitterDirectMessage> result) {
                        ArrayList<TwitterDirectMessage> listMessages = new ArrayList<>();
                        listMessages.add(result.data);
                        RealmGuardian.saveDirectMessages(context, listMessages, true);
                        bus.postToBus(new DirectMessagesLoadedEvent(true));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        displayTwitterError(exception);
                        bus.postToBus(new DirectMessagesLoadedEvent(false));
                    }
                }
        );
    }

    /**
     * Reads stored conversations to find the newest received message id, then loads only messages
     * after it, or all of them when none is stored.
     */
    public void loadLastDirectMessages(Context context, boolean notifyMessages) {
        Realm realm = RealmGuardian.getRealm(context);
        // The conversation list is fetched for the active user's id.
        List<RealmDirectMessage> listLastMessages = RealmGuardian.loadDirectMessagesConversations(realm, getActiveSession().getUserId());
        String sinceId = null;
        if(listLastMessages != null && !listLastMessages.isEmpty()) {
            for(RealmDirectMessage message : listLastMessages) {
                // The first message in list order that was received by the current user sets the
                // bound. For example, with [sent by me, received 900, received 800], sinceId
                // becomes "900".
                if(message.getRecipientId() == getActiveSession().getUserId()) {
                    sinceId = message.getIdString();
                    break;
                }
            }
        }
        // The id string is copied out before close, because the Realm objects can't be read
        // afterwards.
        realm.close();

        // With no stored message addressed to the current user, sinceId stays null and the first
        // load stores every message without notifying.
        loadDirectMessages(sinceId, notifyMessages);
    }

    /**
     * API related helpers
     */

    private CondorTwitterApiClient getTwitterApiClient() {
        // The client is built again whenever the active session is not the one it was built with.
        if(twitterApiClient == null || twitterApiClientSession != getActiveSession()) {
           // Sessions are compared by reference, so a new session object rebuilds the client even
           // if it belongs to the same user.
           twitterApiClientSession = getActiveSession();
           twitterApiClient = new CondorTwitterApiClient(twitterApiClientSession);
        }
        return twitterApiClient;
    }

    /**
     * Reads the SDK's current session on each call, so the result follows logins and logouts
     * without this bean keeping its own copy.
     */
    public TwitterSession getActiveSession() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    /**
     * Despite its name, nothing is shown to the user: it prints the stack trace and returns the
     * API error code. It reads the exception as a TwitterApiException to get that code.
     */
    private int displayTwitterError(TwitterException exception) {
        exception.printStackTrace();
        return ((TwitterApiException) exception).getErrorCode();
    }
}
