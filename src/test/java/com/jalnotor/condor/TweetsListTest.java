package com.jalnotor.condor;

import android.content.Intent;

import com.jalnotor.condor.activities.TweetsListActivity;
import com.jalnotor.condor.activities.TweetsListActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: a user's tweets or the results of a search, refreshed by a pull.
 */
public class TweetsListTest extends CondorTestBase {

    private TweetsListActivity_ open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweetsListActivity_.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(TweetsListActivity_.class, intent).setup().get();
    }

    @Test
    public void userTweetsAreListedAndRefreshed() throws Exception {
        signIn();
        tweet("alice", "First of alice");
        tweet("bob", "Not from alice");
        String aliceId = api("alice", "GET", "/1.1/account/verify_credentials.json").getAsJsonObject().get("id_str").getAsString();
        TweetsListActivity_ list = open(TweetsListActivity.INTENT_USER_ID, aliceId, TweetsListActivity.INTENT_USER_NAME, "@alice");
        waitFor(() -> visibleTexts(list).contains("First of alice"));
        assertEquals("@alice", list.getSupportActionBar().getTitle());
        assertFalse(visibleTexts(list).contains("Not from alice"));

        tweet("alice", "Second of alice");
        list.onRefresh();
        waitFor(() -> visibleTexts(list).contains("Second of alice"));
        assertTrue(visibleTexts(list).indexOf("Second of alice") < visibleTexts(list).indexOf("First of alice"));
    }

    @Test
    public void searchResultsAreListedAndRefreshed() throws Exception {
        signIn();
        tweet("alice", "I like cats");
        tweet("bob", "I like dogs");
        TweetsListActivity_ list = open(TweetsListActivity.INTENT_SEARCH_QUERY, "cats");
        waitFor(() -> visibleTexts(list).contains("I like cats"));
        assertEquals("cats", list.getSupportActionBar().getTitle());
        assertFalse(visibleTexts(list).contains("I like dogs"));

        tweet("bob", "Cats are fine too");
        list.onRefresh();
        waitFor(() -> visibleTexts(list).contains("Cats are fine too"));
        assertTrue(visibleTexts(list).contains("I like cats"));

        assertTrue(open().isFinishing());
    }
}
