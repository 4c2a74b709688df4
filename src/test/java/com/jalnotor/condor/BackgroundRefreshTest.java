/*
 * Runs the application's scheduled refresh under Robolectric, then checks the notifications and
 * stored rows. Each test sets up tweets and messages with the api, tweet and follow helpers,
 * advances the main looper by the schedule period, joins the refresh thread and polls until the
 * expected state appears. The cases are: notifications for one mention, several mentions and a new
 * message; no notification on a first message load; nothing stored without login; storing without
 * notifying when mention notifications are off; and no refresh after a restart with sync off.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalnotor.condor.activities.DirectMessagesActivity_;
import com.jalnotor.condor.activities.LinkFakeActivity;
import com.jalnotor.condor.activities.MentionsActivity_;
import com.jalnotor.condor.activities.WriteTweetActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.helpers.android.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The refresh that the application schedules runs with a session, loads new tweets and
 * messages and posts the mention and message notifications.
 */
public class BackgroundRefreshTest extends CondorTestBase {

    @Test
    public void scheduledRefreshNotifiesMentionsAndMessages() throws Exception {
        // The mention is posted before login, yet the refresh still has to report it.
        long mention = mentionFromAlice();
        login();
        api("bob", "POST", "/1.1/direct_messages/new.json", "screen_name", ME, "text", "first");
        // The user has read the messages once; the next refresh asks for newer ones only.
        Activity messages = Robolectric.buildActivity(DirectMessagesActivity_.class).setup().get();
        // Opening the messages screen stores the first message, so only the second one counts as
        // new for the refresh.
        waitFor(() -> RealmGuardian.getRealm(messages).where(RealmDirectMessage.class).findAll().size() == 1);
        PrefsManager.edit("PREFS_MESSAGES_LAST_UPDATE", 0L);
        api("bob", "POST", "/1.1/direct_messages/new.json", "screen_name", ME, "text", "second");

        runScheduledRefresh();
        // Two notifications are expected: one for the mention and one for the message.
        waitFor(() -> notifications().size() == 2);
        Notification mentionNote = find("1 new mention");
        assertEquals("@me see this", mentionNote.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MentionsActivity_.class.getName(), lastIntent(mentionNote.contentIntent).getComponent().getClassName());
        // There are three actions. The first is a reply to WriteTweetActivity_ carrying
        // INTENT_REPLY_ID. The other two go to LinkFakeActivity with action numbers 1 and 2 and
        // the tweet id as a string.
        assertEquals(3, mentionNote.actions.length);
        assertEquals(mention, lastIntent(mentionNote.actions[0].actionIntent).getLongExtra("INTENT_REPLY_ID", 0));
        assertEquals(WriteTweetActivity_.class.getName(), lastIntent(mentionNote.actions[0].actionIntent).getComponent().getClassName());
        for (int action = 1; action <= 2; action++) {
            Intent intent = lastIntent(mentionNote.actions[action].actionIntent);
            assertEquals(LinkFakeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(action, intent.getIntExtra(LinkFakeActivity.INTENT_NOTIFICATION_ACTION, 0));
            assertEquals(Long.toString(mention), intent.getStringExtra(LinkFakeActivity.INTENT_TWEET_ID));
        }
        Notification messageNote = find("1 new message");
        assertEquals("second", messageNote.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DirectMessagesActivity_.class.getName(), lastIntent(messageNote.contentIntent).getComponent().getClassName());
        // The refresh has also stored the mention tweet.
        assertTrue(stored(mention));

        // Two mentions at once: one notification with the count and no actions.
        tweet("alice", "@me one");
        tweet("alice", "@me two");
        PrefsManager.edit("PREFS_TWEETS_LAST_UPDATE", 0L);
        runScheduledRefresh();
        // The earlier two notifications stay, so the count reaches three; the new one's title
        // gives the count of two.
        waitFor(() -> notifications().size() == 3);
        assertEquals(null, find("2 new mentions").actions);
    }

    @Test
    public void aFirstRefreshStoresReceivedMessagesWithoutNotifying() throws Exception {
        login();
        api("bob", "POST", "/1.1/direct_messages/new.json", "screen_name", ME, "text", "first");
        runScheduledRefresh();
        // Polls the application's Realm, since no activity is open in this test.
        waitFor(() -> RealmGuardian.getRealm(RuntimeEnvironment.getApplication()).where(RealmDirectMessage.class).findAll().size() == 1);
        settle();
        // After settling, loading the messages for the first time has posted nothing.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void noSessionAsksNothingMentionsOffPostNoneAndSyncOffLeavesNoTask() throws Exception {
        long mention = mentionFromAlice();
        // With no login yet, the refresh stores nothing.
        runScheduledRefresh();
        settle();
        assertFalse(stored(mention));

        login();
        Application app = RuntimeEnvironment.getApplication();
        // With mention notifications turned off, the refresh still stores the mention but posts
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_tweets_notifications), false).commit();
        runScheduledRefresh();
        waitFor(() -> stored(mention));
        settle();
        assertTrue(notifications().isEmpty());

        // A new start with sync off leaves no refresh scheduled.
        long later = tweet("alice", "@me later");
        PrefsManager.edit("PREFS_TWEETS_LAST_UPDATE", 0L);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_tweets_sync), false).commit();
        // onCreate is run again with sync off; after the period passes, the later tweet is still
        // not stored.
        app.onCreate();
        runScheduledRefresh();
        settle();
        assertFalse(stored(later));
    }

    private long mentionFromAlice() throws Exception {
        api("alice", "GET", "/1.1/account/verify_credentials.json");
        follow(ME, "alice");
        return tweet("alice", "@me see this");
    }

    private static boolean stored(long id) {
        // True when tweet details for the id, passed as a string, are found in the application
        // Realm.
        return RealmGuardian.getTweetDetails(RealmGuardian.getRealm(RuntimeEnvironment.getApplication()), Long.toString(id)) != null;
    }

    /** Gives anything started half a second to show. */
    private void settle() throws Exception {
        // The counter is an array so the lambda can change it; the condition turns true on its
        // 26th call, whatever else has happened.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 25);
    }

    /** Lets the scheduled period pass and waits for the task's thread to end. */
    private void runScheduledRefresh() throws InterruptedException {
        // Advances the main looper's clock by 300 seconds so that tasks due in that period run. It
        // then joins each thread named GcmTask-tweets; when none is running, the loop simply ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GcmTask-tweets")) {
                thread.join();
            }
        }
    }

    private Notification find(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        // Fails the test and names the missing title.
        throw new AssertionError("no notification " + title);
    }

    private static Intent lastIntent(android.app.PendingIntent pending) {
        Intent[] intents = shadowOf(pending).getSavedIntents();
        // A pending intent may hold several intents; the tests check the last one saved.
        return intents[intents.length - 1];
    }

    private List<Notification> notifications() {
        // Every notification posted so far comes from the shadow manager, so earlier ones count
        // toward the totals too.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
