/*
 * Checks that incoming links and notification actions are routed by LinkFakeActivity. Each link is
 * resolved through the package manager and handed to LinkFakeActivity, which must finish at once
 * and start the screen the link names, with the right extras. The helper open ties these steps
 * together and returns the started intent, so a test can read its extras or build the target
 * activity from it. The second test sends the two notification actions as extras and waits until
 * both the API lookup and the stored Realm copy show a retweet and a favorite, then checks that an
 * empty intent starts nothing.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalnotor.condor.activities.ConversationActivity_;
import com.jalnotor.condor.activities.LinkFakeActivity;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.activities.TweetsListActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links that the app receives, and the retweet / favorite actions of a notification,
 * go through LinkFakeActivity.
 */
public class LinksTest extends CondorTestBase {

    @Test
    public void linksOpenSearchProfileAndConversation() throws Exception {
        long id = tweet("alice", "condors fly high");
        signIn();
        Intent search = open("com.jalnotor.condor://search/condors", TweetsListActivity_.class);
        // The search term is the path segment after the search host, so ".../search/condors"
        // arrives as the query "condors".
        assertEquals("condors", search.getStringExtra("INTENT_SEARCH_QUERY"));
        Activity results = Robolectric.buildActivity(TweetsListActivity_.class, search).setup().get();
        waitFor(() -> visibleTexts(results).contains("condors fly high"));

        // The user link keeps the leading @ in its path, and the profile built from the started
        // intent must show that screen name once it has loaded.
        Activity profile = Robolectric.buildActivity(ProfileActivity_.class, open("com.jalnotor.condor://user/@alice", ProfileActivity_.class)).setup().get();
        waitFor(() -> visibleTexts(profile).contains("@alice"));
        Intent status = open("https://twitter.com/alice/status/" + id, ConversationActivity_.class);
        Activity conversation = Robolectric.buildActivity(ConversationActivity_.class, status).setup().get();
        // The page parsing is WebView script, which does not run here; the tweet's author heads the screen.
        waitFor(() -> visibleTexts(conversation).contains("@alice"));
        // Worked cases: a trailing /photo/1 segment and a query with a fragment are both dropped,
        // and each link still gives the tweet id 42.
        assertEquals("42", open("https://twitter.com/alice/status/42/photo/1", ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
        assertEquals("42", open("https://twitter.com/alice/status/42?s=20#top", ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
        // A user name holding "photo" is no photo link.
        assertEquals("10004", open("https://twitter.com/photofan/status/10004", ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
    }

    @Test
    public void notificationActionsRetweetAndFavoriteAStoredTweet() throws Exception {
        long id = tweet("alice", "Hello from alice");
        follow(ME, "alice");
        signIn();
        // The actions work on a stored tweet, so the test first waits until the tweet's details
        // can be read from Realm after sign-in.
        waitFor(() -> RealmGuardian.getTweetDetails(RealmGuardian.getRealm(RuntimeEnvironment.getApplication()), Long.toString(id)) != null);
        // Actions 1 and 2 are sent in turn; the check below needs one to retweet and the other to
        // favorite, without fixing which is which.
        for (int action = 1; action <= 2; action++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkFakeActivity.class)
                    .putExtra(LinkFakeActivity.INTENT_NOTIFICATION_ACTION, action)
                    .putExtra(LinkFakeActivity.INTENT_TWEET_ID, Long.toString(id));
            // Each action runs with no screen of its own, so the activity must already be
            // finishing after setup.
            assertTrue(Robolectric.buildActivity(LinkFakeActivity.class, intent).setup().get().isFinishing());
        }
        // The two flags must be set both in the API answer and in the stored details, so a change
        // that reaches only one side fails.
        waitFor(() -> {
            JsonObject seen = api(ME, "GET", "/1.1/statuses/lookup.json", "id", Long.toString(id)).getAsJsonArray().get(0).getAsJsonObject();
            return seen.get("retweeted").getAsBoolean() && seen.get("favorited").getAsBoolean()
                    && RealmGuardian.getTweetDetails(RealmGuardian.getRealm(RuntimeEnvironment.getApplication()), Long.toString(id)).isRetweeted()
                    && RealmGuardian.getTweetDetails(RealmGuardian.getRealm(RuntimeEnvironment.getApplication()), Long.toString(id)).isFavorited();
        });

        // An intent with no data and no action extra is closed without starting any activity.
        Activity empty = Robolectric.buildActivity(LinkFakeActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** Resolves the link as the system does, runs LinkFakeActivity on it and returns where it leads. */
    private static Intent open(String link, Class<?> expected) {
        // The BROWSABLE category limits the lookup to intent filters that accept links opened from
        // a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The link is the failure message, so a wrong route names the link that broke.
        assertEquals(link, LinkFakeActivity.class.getName(), info.activityInfo.name);
        Activity fake = Robolectric.buildActivity(LinkFakeActivity.class, view).setup().get();
        assertTrue(fake.isFinishing());
        // Robolectric records started activities instead of launching them, so the target is read
        // from the shadow.
        Intent next = shadowOf(fake).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
