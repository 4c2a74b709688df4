/*
 * Tests the home timeline on a tall screen together with the Realm storage behind it. Most tests
 * post tweets and follows through the test base, sign in, then wait for the expected texts, since
 * loading is asynchronous. The refresh test calls the timeline fragment's onRefresh and moves the
 * stored last-update time back to get past the 30-second limit. The pruning test fills Realm
 * directly through RealmGuardian, without any screen.
 */
package com.jalnotor.condor;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper_;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.fragments.TweetsListFragment;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.helpers.android.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;

/**
 * The home timeline on the main screen (a tall screen, so that more cards are laid out),
 * and the storage rules it rests on: what it leaves out, and the pruning.
 */
@Config(qualifiers = "h2000dp")
public class TimelineTest extends CondorTestBase {

    @Test
    public void followedUsersTweetsAreStoredAndShownNewestFirst() throws Exception {
        tweet("alice", "Alice first");
        tweet("bob", "Bob in between");
        tweet("carol", "Carol unfollowed");
        tweet("alice", "Alice last");
        follow(ME, "alice");
        follow(ME, "bob");

        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Alice first"));
        List<String> texts = visibleTexts(main);
        // Posting order is alice, bob, carol, alice. Newest first, the screen must show Alice
        // last, then Bob, then Alice first.
        assertTrue(texts.indexOf("Alice last") < texts.indexOf("Bob in between"));
        assertTrue(texts.indexOf("Bob in between") < texts.indexOf("Alice first"));
        assertFalse(texts.contains("Carol unfollowed"));
        Realm realm = RealmGuardian.getRealm(main);
        // The timeline query holds three tweets: two from alice and one from bob.
        assertEquals(3, RealmGuardian.getTweets(realm, main, 0).size());
        realm.close();
    }

    @Test
    public void refreshAsksNothingWithin30SecondsThenGetsNewerTweetsAndToastsAFailure() throws Exception {
        tweet("alice", "Old tweet");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Old tweet"));
        tweet("alice", "New tweet");
        TweetsListFragment timeline = timeline(main);
        SwipeRefreshLayout refresher = timeline.getView().findViewById(R.id.swipeRefreshLayout);

        // The first load has only just happened, so this refresh falls within 30 seconds and must
        // end without fetching the new tweet.
        timeline.onRefresh();
        waitFor(() -> !refresher.isRefreshing());
        assertFalse(visibleTexts(main).contains("New tweet"));

        // Moves the last update 30001 ms back, one millisecond past the limit, so the next refresh
        // asks the server.
        lastLoad30SecondsAgo();
        timeline.onRefresh();
        waitFor(() -> visibleTexts(main).contains("New tweet"));
        assertEquals(null, ShadowToast.getLatestToast());

        // Points the API at a closed local port so the next request fails. The fragment must then
        // toast the loading error and stop its spinner.
        System.setProperty("twitter.api.url", "http://127.0.0.1:1");
        lastLoad30SecondsAgo();
        timeline.onRefresh();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.tweets_loading_error), ShadowToast.getTextOfLatestToast());
        assertFalse(refresher.isRefreshing());
        // Stored tweets show at once, before any answer.
        assertTrue(visibleTexts(Robolectric.buildActivity(MainActivity_.class).setup().get()).contains("New tweet"));
    }

    @Test
    public void bottomOfMoreThan32CardsAsksOlderTweetsAndReselectingTheTabScrollsToTop() throws Exception {
        tweet("bob", "Bob before the follow");
        // 34 cards are more than 32, so reaching the bottom must request older tweets.
        for (int i = 0; i < 34; i++) {
            tweet("alice", "Alice " + i);
        }
        follow(ME, "alice");
        MainActivity_ main = signIn();
        RecyclerView list = timeline(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 34);
        // Bob is followed only now, so his earlier tweet can only arrive through the request for
        // older tweets.
        follow(ME, "bob");

        // Scrolls far past the end to reach the last card in one step.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        // Position 34 is the 35th and oldest card: Bob's tweet, posted before all of alice's.
        assertEquals("Bob before the follow", ((TweetsAdapter) list.getAdapter()).getItem(34).getText());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) list.getLayoutManager();
        // Selecting the already selected first tab must scroll the grid back until its first
        // visible position is 0.
        waitFor(() -> layout.findFirstVisibleItemPositions(null)[0] == 0);
    }

    @Test
    public void quotedStatusesAndMentionsAreStoredButLeftOutOfTheTimeline() throws Exception {
        long quoted = tweet("carol", "Carol said");
        tweet("alice", "Quoting https://twitter.com/carol/status/" + quoted);
        tweet("bob", "@me hello");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Carol said"));
        // Mentions come from a separate load, started by hand here.
        TwitterHelper_.getInstance_(main).loadLastMentions(main);
        Realm realm = RealmGuardian.getRealm(main);
        waitFor(() -> RealmGuardian.getMentions(realm, main).size() == 1);

        RealmResults<RealmTweet> timeline = RealmGuardian.getTweets(realm, main, 0);
        // Only alice's quoting tweet is in the timeline. Carol's quoted tweet and bob's mention
        // are stored but left out.
        assertEquals(1, timeline.size());
        assertEquals("Carol said", timeline.get(0).getQuotedStatus().getText());
        // The quoted tweet is stored under its own id and flagged as coming from a quoted status.
        assertTrue(RealmGuardian.getTweetDetails(realm, Long.toString(quoted)).isFromQuotedStatus());
        assertEquals("@me hello", RealmGuardian.getMentions(realm, main).get(0).getText());
        realm.close();
    }

    @Test
    public void pastMaxTweetsTheOldestHalfIsPrunedOnReadingTheTimeline() throws Exception {
        // One real tweet from the API serves as a template. Each copy gets its own id, id string
        // and creation time.
        String json = api("alice", "POST", "/1.1/statuses/update.json", "status", "Tweet").toString();
        Gson gson = new Gson();
        SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        List<TwitterExtendedTweet> tweets = new ArrayList<>();
        // MAX_TWEETS_IN_DB + 1 tweets put the store one over its limit; the asserts below imply
        // 1601 tweets.
        for (int i = 1; i <= RealmGuardian.MAX_TWEETS_IN_DB + 1; i++) {
            TwitterExtendedTweet tweet = gson.fromJson(json, TwitterExtendedTweet.class);
            tweet.id = i;
            tweet.idStr = Integer.toString(i);
            // Tweet i is created i minutes after the epoch, so id order and time order agree and
            // 1601 is the newest.
            tweet.createdAt = twitterDate.format(new Date(i * 60000L));
            tweets.add(tweet);
        }
        Context app = RuntimeEnvironment.getApplication();
        RealmGuardian.saveTweets(app, gson, tweets, false);
        Realm realm = RealmGuardian.getRealm(app);
        // Saving alone prunes nothing: the smallest stored id is still 1.
        assertEquals(1, RealmGuardian.getTweetMaxId(realm));

        // Reading the timeline does the pruning. Of 1601 tweets the oldest 800 (ids 1 to 800) go,
        // which leaves 801 tweets, newest 1601 first, and raises the lowest id to 801.
        RealmResults<RealmTweet> timeline = RealmGuardian.getTweets(realm, app, 0);
        assertEquals(801, timeline.size());
        assertEquals(1601, timeline.get(0).getId());
        assertEquals(801, RealmGuardian.getTweetMaxId(realm));
        assertEquals(801, realm.where(RealmTweet.class).findAll().size());
        realm.close();
    }

    private static void lastLoad30SecondsAgo() {
        PrefsManager.edit("PREFS_TWEETS_LAST_UPDATE", System.currentTimeMillis() - 30001);
    }

    /**
     * Finds the timeline among the main screen's support fragments by its type, and fails if none
     * is attached.
     */
    private static TweetsListFragment timeline(MainActivity_ main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TweetsListFragment) {
                return (TweetsListFragment) fragment;
            }
        }
        throw new AssertionError("no timeline");
    }
}
