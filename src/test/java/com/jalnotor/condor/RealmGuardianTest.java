package com.jalnotor.condor;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper_;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.models.RealmTweet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The storage rules the timeline rests on: what the timeline leaves out, and the pruning. */
public class RealmGuardianTest extends CondorTestBase {

    @Test
    public void quotedStatusesAndMentionsAreStoredButLeftOutOfTheTimeline() throws Exception {
        long quoted = tweet("carol", "Carol said");
        tweet("alice", "Quoting https://twitter.com/carol/status/" + quoted);
        tweet("bob", "@me hello");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Carol said"));
        TwitterHelper_.getInstance_(main).loadLastMentions(main);
        Realm realm = RealmGuardian.getRealm(main);
        waitFor(() -> RealmGuardian.getMentions(realm, main).size() == 1);

        RealmResults<RealmTweet> timeline = RealmGuardian.getTweets(realm, main, 0);
        assertEquals(1, timeline.size());
        assertTrue(timeline.get(0).isQuotedStatus());
        assertEquals(quoted, timeline.get(0).getQuoteStatusId());
        RealmTweet stored = RealmGuardian.getTweetDetails(realm, Long.toString(quoted));
        assertTrue(stored.isFromQuotedStatus());
        assertEquals("Carol said", timeline.get(0).getQuotedStatus().getText());
        assertEquals("@me hello", RealmGuardian.getMentions(realm, main).get(0).getText());
        realm.close();
    }

    @Test
    public void pastMaxTweetsTheOldestHalfIsPrunedOnReadingTheTimeline() throws Exception {
        String json = api("alice", "POST", "/1.1/statuses/update.json", "status", "Tweet").toString();
        Gson gson = new Gson();
        SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        List<TwitterExtendedTweet> tweets = new ArrayList<>();
        for (int i = 1; i <= RealmGuardian.MAX_TWEETS_IN_DB + 1; i++) {
            TwitterExtendedTweet tweet = gson.fromJson(json, TwitterExtendedTweet.class);
            tweet.id = i;
            tweet.idStr = Integer.toString(i);
            tweet.createdAt = twitterDate.format(new Date(i * 60000L));
            tweets.add(tweet);
        }
        Context app = RuntimeEnvironment.getApplication();
        RealmGuardian.saveTweets(app, gson, tweets, false);
        Realm realm = RealmGuardian.getRealm(app);
        assertEquals(1, RealmGuardian.getTweetMaxId(realm));

        RealmResults<RealmTweet> timeline = RealmGuardian.getTweets(realm, app, 0);
        assertEquals(801, timeline.size());
        assertEquals(1601, timeline.get(0).getId());
        assertEquals(801, timeline.get(800).getId());
        assertEquals(801, realm.where(RealmTweet.class).findAll().size());
        assertEquals(801, RealmGuardian.getTweetMaxId(realm));
        assertEquals(801, RealmGuardian.getTweets(realm, app, 0).size());
        realm.close();
    }
}
