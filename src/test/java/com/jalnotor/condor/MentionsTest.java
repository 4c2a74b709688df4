/*
 * Signs in, opens the mentions screen from the main menu and checks that only the tweet naming the
 * signed-in user is shown. A later mention is then posted and a refresh must put it above the
 * first one. Realm must end up holding exactly those two mentions.
 */
package com.jalnotor.condor;

import android.content.Intent;

import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.MentionsActivity_;
import com.jalnotor.condor.api.RealmGuardian;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tweets that mention the signed-in user, stored as mentions, newest first.
 */
public class MentionsTest extends CondorTestBase {

    @Test
    public void mentionsAreLoadedStoredAndRefreshed() throws Exception {
        tweet("alice", "Hello @" + ME);
        tweet("bob", "Hello nobody");
        MainActivity_ main = signIn();
        // The menu item only records a start of MentionsActivity_; the test builds that activity
        // itself from the recorded intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_mentions));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MentionsActivity_.class.getName(), intent.getComponent().getClassName());
        MentionsActivity_ mentions = Robolectric.buildActivity(MentionsActivity_.class, intent).setup().get();
        waitFor(() -> visibleTexts(mentions).contains("Hello @" + ME));
        assertFalse(visibleTexts(mentions).contains("Hello nobody"));

        // A later mention (in a later second, so dates differ) comes on top after a pull.
        long second = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > second);
        tweet("bob", "@" + ME + " again");
        mentions.onRefresh();
        waitFor(() -> visibleTexts(mentions).contains("@" + ME + " again"));
        List<String> texts = visibleTexts(mentions);
        // A smaller index is higher in the list, so the newer mention must come before the older.
        assertTrue(texts.indexOf("@" + ME + " again") < texts.indexOf("Hello @" + ME));

        Realm realm = RealmGuardian.getRealm(mentions);
        // Two and not three: the refresh stores the new mention without adding the first one
        // again.
        assertEquals(2, RealmGuardian.getMentions(realm, mentions).size());
        realm.close();
    }
}
