/*
 * Exercises TweetsListActivity_ for a user's tweets and for a search, the list opened from a
 * profile, and Realm cleanup after a list closes. open builds the intent from alternating key and
 * value strings. listsAndRefreshes serves both the user test and the search test: it waits for the
 * first tweet, checks the title, checks that the other tweet is filtered out, then posts a new
 * tweet as alice and calls onRefresh to see it appear beside the first.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.jalnotor.condor.activities.ProfileActivity;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.activities.TweetsListActivity;
import com.jalnotor.condor.activities.TweetsListActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmTweet;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's tweets or the results of a search, refreshed by a pull.
 */
public class TweetsListTest extends CondorTestBase {

    /**
     * Extras come in pairs, with extras[i] as the key and extras[i + 1] as its value, so ("a",
     * "1", "b", "2") puts two extras; callers must pass an even count. With no extras the intent
     * is bare.
     */
    private TweetsListActivity_ open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweetsListActivity_.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(TweetsListActivity_.class, intent).setup().get();
    }

    /** The list shows the first tweet and not the other one; a pull brings the added one. */
    private void listsAndRefreshes(TweetsListActivity_ list, String title, String first, String other, String added) throws Exception {
        waitFor(() -> visibleTexts(list).contains(first));
        assertEquals(title, list.getSupportActionBar().getTitle());
        assertFalse(visibleTexts(list).contains(other));
        // The added tweet is always posted as alice, so each caller passes text that its own list
        // should match.
        tweet("alice", added);
        list.onRefresh();
        waitFor(() -> visibleTexts(list).contains(added));
        // The first tweet must still be listed after the refresh, so a refresh that kept only the
        // new tweets fails here.
        assertTrue(visibleTexts(list).contains(first));
    }

    @Test
    public void userTweetsAreListedAndRefreshed() throws Exception {
        signIn();
        tweet("alice", "First of alice");
        tweet("bob", "Not from alice");
        // The list is selected by the id looked up on the test server; the name passed alongside
        // only sets the title.
        String aliceId = idOf("alice");
        listsAndRefreshes(open(TweetsListActivity.INTENT_USER_ID, aliceId, TweetsListActivity.INTENT_USER_NAME, "@alice"),
                "@alice", "First of alice", "Not from alice", "Second of alice");
    }

    @Test
    public void aFollowedUsersListFromTheProfileKeepsTheirTweetsInTheHomeTimeline() throws Exception {
        tweet("alice", "Hello from alice");
        follow(ME, "alice");
        signIn();
        String aliceId = idOf("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity_.class).putExtra(ProfileActivity.INTENT_USER_ID, aliceId);
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class, intent).setup().get();
        // Waits until no work is pending and the follow button shows the followed drawable, which
        // means the profile has loaded the follow relation.
        waitFor(() -> quiet() && shadowOf(((ImageView) profile.findViewById(R.id.followButton)).getDrawable()).getCreatedFromResId() == R.drawable.ic_followed);
        profile.findViewById(R.id.viewMoreButton).performClick();
        // The list is started from the intent that the view-more button fired, not from one built
        // by hand.
        Robolectric.buildActivity(TweetsListActivity_.class, shadowOf(profile).getNextStartedActivity()).setup();
        waitFor(this::quiet);
        Realm realm = RealmGuardian.getRealm(profile);
        // Exactly one stored tweet is expected: alice's single tweet, still present after her own
        // list has loaded.
        assertEquals(1, RealmGuardian.getTweets(realm, profile, 0).size());
        realm.close();
    }

    @Test
    public void aClosedListLeavesNoRealmOpenSoLogoutClearsTheStore() throws Exception {
        tweet("alice", "First of alice");
        Activity login = login();
        Intent intent = new Intent(login, TweetsListActivity_.class).putExtra(TweetsListActivity.INTENT_USER_ID, idOf("alice"));
        ActivityController<TweetsListActivity_> list = Robolectric.buildActivity(TweetsListActivity_.class, intent).setup();
        waitFor(() -> visibleTexts(list.get()).contains("First of alice"));
        // Takes the list through pause, stop and destroy, then waits for background work, so any
        // Realm it opened is closed before clearAllData runs.
        list.pause().stop().destroy();
        waitFor(this::quiet);

        RealmGuardian.clearAllData(login);
        Realm realm = RealmGuardian.getRealm(login);
        // An empty tweet table afterwards shows that the clear took effect.
        assertEquals(0, realm.where(RealmTweet.class).findAll().size());
        realm.close();
    }

    @Test
    public void searchResultsAreListedAndRefreshed() throws Exception {
        signIn();
        tweet("alice", "I like cats");
        tweet("bob", "I like dogs");
        listsAndRefreshes(open(TweetsListActivity.INTENT_SEARCH_QUERY, "cats"), "cats", "I like cats", "I like dogs", "Cats are fine too");
        // With neither a user id nor a search query, the activity finishes itself.
        assertTrue(open().isFinishing());
    }
}
