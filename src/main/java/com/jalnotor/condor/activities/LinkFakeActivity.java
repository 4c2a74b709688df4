/*
 * Handles an incoming intent without a layout and finishes at the end of onCreate. A notification
 * intent retweets or favorites a tweet already stored in Realm through the helper. Otherwise the
 * data string is routed: app search and user links open their screens, and web status links go to
 * the conversation screen through redirectToStatus.
 */
package com.jalnotor.condor.activities;

import android.os.Bundle;

import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper_;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.helpers.android.Strings;

import io.realm.Realm;

public class LinkFakeActivity extends CondorActivity {

    public static final String PHOTO = "photo";

    private static final String TWITTER_WEBSITE_URL = "twitter.com";
    private static final String TWITTER_STATUS_SCHEME = "/status/";
    private static final String HTTP_SCHEME = "http";

    public static final String INTENT_TWEET_ID = "INTENT_TWEET_ID";
    public static final String INTENT_NOTIFICATION_ACTION = "NOTIFICATION_ACTION";
    /**
     * 0 is the getIntExtra default and stands for no action.
     */
    public static final int NOTIFICATION_TWEET_RETWEET = 1;
    public static final int NOTIFICATION_TWEET_FAVORITE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getData() == null && getIntent().getExtras() == null) {
            finish();
        } else {
            if (getIntent().hasExtra(INTENT_NOTIFICATION_ACTION)) {
                String tweetId = getIntent().getStringExtra(INTENT_TWEET_ID);
                if (!Strings.isNullOrEmpty(tweetId)) {
                    int action = getIntent().getIntExtra(INTENT_NOTIFICATION_ACTION, 0);

                    // Uses the application context, which outlives this activity that finishes at
                    // the end of onCreate.
                    Realm realm = RealmGuardian.getRealm(getApplicationContext());
                    RealmTweet tweet = RealmGuardian.getTweetDetails(realm, tweetId);

                    // Only a tweet already stored locally is acted on; otherwise the Realm is just
                    // closed.
                    if (tweet != null && action != 0) {
                        if (action == NOTIFICATION_TWEET_RETWEET) {
                            TwitterHelper_.getInstance_(getApplicationContext()).retweetById(getApplicationContext(), tweet.getIdStr());
                        } else if (action == NOTIFICATION_TWEET_FAVORITE) {
                            TwitterHelper_.getInstance_(getApplicationContext()).favoriteById(getApplicationContext(), tweet.getIdStr());
                        }
                    }
                    realm.close();
                }
            } else {

                String data = getIntent().getDataString();
                if (data != null) {
                    if (data.startsWith("com.jalnotor.condor://search/")) {
                        data = data.replace("com.jalnotor.condor://search/", "");
                        TweetsListActivity_.intent(this).extra("INTENT_SEARCH_QUERY", data).start();
                    } else if (data.startsWith("com.jalnotor.condor://user/")) {
                        data = data.replace("com.jalnotor.condor://user/", "").replace("@", "");
                        ProfileActivity_.intent(this).extra("INTENT_USER_SCREEN_NAME", data).start();
                    } else if (data.startsWith(HTTP_SCHEME) && data.contains(TWITTER_WEBSITE_URL) && data.contains(TWITTER_STATUS_SCHEME)) {
                        redirectToStatus(data);
                    }
                }
            }

            // Every branch ends here, including links that matched no route.
            finish();
        }
    }

    private void redirectToStatus(String data) {
        // A query or fragment after the id is no part of it.
        String[] parts = data.split("[?#]")[0].split("/");
        String statusId = parts[parts.length - 1];
        // Photo links end with ".../status/<id>/photo/<n>"
        if (PHOTO.equals(parts[parts.length - 2])) {
            // E.g. ".../status/123/photo/1" ends with "123", "photo", "1", so the id sits third
            // from the end.
            statusId = parts[parts.length - 3];
        }

        ConversationActivity_.intent(this)
                .extra("INTENT_TWEET_ID", statusId)
                .start();
    }
}
