/*
 * Tests the direct message screens: the conversations list, the picker that starts a new
 * conversation and the thread of one conversation, along with the RealmGuardian queries behind
 * them and the loads that fetch messages. Messages are created through the server with the
 * message() helper, or written straight to the Realm with store(), whose secondsAgo sets each
 * row's date so that the expected order can be worked out.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.jalnotor.condor.activities.DirectMessageDetailsActivity;
import com.jalnotor.condor.activities.DirectMessageDetailsActivity_;
import com.jalnotor.condor.activities.DirectMessagesActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.NewConversationActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.api.TwitterHelper_;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.helpers.android.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversations list, a new conversation and the message thread.
 */
public class DirectMessagesTest extends CondorTestBase {

    @Test
    public void conversationsListOpensThreadsAndNewConversations() throws Exception {
        // bob and carol post so that both accounts exist. Only carol is followed, and the later
        // search for "car" expects exactly one match.
        tweet("bob", "bob is here");
        tweet("carol", "carol is here");
        follow(ME, "carol");
        // One message is received from alice and one is sent to bob, so the list should show a
        // conversation of each kind.
        message("alice", ME, "hello from alice");
        message(ME, "bob", "hello bob");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("carol is here"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_messages));
        Activity list = Robolectric.buildActivity(DirectMessagesActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> visibleTexts(list).contains("hello bob") && visibleTexts(list).contains("hello from alice"));
        List<String> texts = visibleTexts(list);
        assertTrue(texts.contains("bob") && texts.contains("@bob") && texts.contains("alice"));

        // The first row opens a thread identified by message id.
        list.findViewById(R.id.tweetContent).performClick();
        Intent thread = shadowOf(list).getNextStartedActivity();
        assertEquals(DirectMessageDetailsActivity_.class.getName(), thread.getComponent().getClassName());
        assertTrue(thread.hasExtra(DirectMessageDetailsActivity.INTENT_MESSAGE_ID));

        // The picker finishes once a person is chosen. The list then receives its result and
        // starts a thread identified by carol's user id, since no message with her exists yet.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_message));
        Intent pick = shadowOf(list).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(NewConversationActivity_.class, pick).setup().get();
        AutoCompleteTextView search = picker.findViewById(R.id.searchView);
        search.setText("car");
        waitFor(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        search.performCompletion();
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent newThread = shadowOf(list).getNextStartedActivity();
        String carolId = idOf("carol");
        assertEquals(carolId, newThread.getStringExtra(DirectMessageDetailsActivity.INTENT_USER_ID));
    }

    @Test
    public void threadShowsTheMessagesAndSendsOne() throws Exception {
        // Calling verify_credentials makes the account for me on the server first, so alice can
        // message it.
        api(ME, "GET", "/1.1/account/verify_credentials.json");
        long id = message("alice", ME, "hi me");
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        // Loads the messages directly and waits until the one sent by alice is stored, since the
        // thread is opened by its id.
        TwitterHelper_.getInstance_(context).loadDirectMessages(null);
        waitFor(() -> RealmGuardian.getMessageById(RealmGuardian.getRealm(context), id) != null);

        Intent intent = DirectMessageDetailsActivity_.intent(context).extra(DirectMessageDetailsActivity.INTENT_MESSAGE_ID, id).get();
        Activity thread = Robolectric.buildActivity(DirectMessageDetailsActivity_.class, intent).setup().get();
        EditText field = thread.findViewById(R.id.message_field);
        View send = thread.findViewById(R.id.send_message_button);
        // Send stays disabled while the field is empty and becomes enabled once text is typed.
        waitFor(() -> visibleTexts(thread).contains("hi me") && !send.isEnabled());
        assertEquals("Message to @alice", field.getHint().toString());

        field.setText("hi alice");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> visibleTexts(thread).contains("hi alice"));
        assertEquals("hi alice", api("alice", "GET", "/1.1/direct_messages.json").getAsJsonArray().get(0).getAsJsonObject().get("text").getAsString());
        // After a send the field is cleared, which disables the button again.
        assertEquals("", field.getText().toString());
        assertFalse(send.isEnabled());

        // The loads that the screen started end before the throttle is reset.
        waitFor(this::quiet);
        // A third message waits on the server. With the last-update time set to 0, onRefresh
        // fetches it, so the thread then holds hi me, hi alice and pulled in.
        message("alice", ME, "pulled in");
        PrefsManager.edit("PREFS_MESSAGES_LAST_UPDATE", 0L);
        ((DirectMessageDetailsActivity) thread).onRefresh();
        // Rows of the same second may sort below the screen: the list holds all three.
        waitFor(() -> ((RecyclerView) thread.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void aLoadThatEndsBehindAnotherScreenStillEndsTheIndicator() throws Exception {
        signIn();
        // The list is built and then stopped, as happens when another screen covers it.
        ActivityController<DirectMessagesActivity_> list = Robolectric.buildActivity(DirectMessagesActivity_.class).setup();
        waitFor(this::quiet);
        // A refresh ends while the new conversation screen is on top of the list.
        list.pause().stop();
        list.get().onRefresh();
        waitFor(this::quiet);
        // After the screen comes back, the indicator must be off and swiping must be enabled
        // again.
        list.restart().resume();
        SwipeRefreshLayout refresh = list.get().findViewById(R.id.swipeRefreshLayout);
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void aNewConversationShowsOnceAMessageIsSent() throws Exception {
        // alice must exist on the server for the send to succeed.
        String aliceId = idOf("alice");
        signIn();
        Intent intent = DirectMessageDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .extra(DirectMessageDetailsActivity.INTENT_USER_ID, aliceId).get();
        Activity thread = Robolectric.buildActivity(DirectMessageDetailsActivity_.class, intent).setup().get();
        ((EditText) thread.findViewById(R.id.message_field)).setText("hello alice");
        thread.findViewById(R.id.send_message_button).performClick();
        waitFor(() -> visibleTexts(thread).contains("hello alice"));
    }

    @Test
    public void aFailedSendRestoresTheButtonAndStoresNothing() throws Exception {
        // No user 999 exists, so the send fails.
        signIn();
        Intent intent = DirectMessageDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .extra(DirectMessageDetailsActivity.INTENT_USER_ID, "999").get();
        Activity thread = Robolectric.buildActivity(DirectMessageDetailsActivity_.class, intent).setup().get();
        ((EditText) thread.findViewById(R.id.message_field)).setText("anyone?");
        thread.findViewById(R.id.send_message_button).performClick();
        // The progress bar is shown right after the click, while the send is still running.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> thread.findViewById(R.id.send_message_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, thread.findViewById(R.id.progressBar).getVisibility());
        // The failed send leaves no conversation with user 999.
        assertNull(RealmGuardian.isConversationWithUserExists(RealmGuardian.getRealm(thread), 999));
    }

    @Test
    public void conversationsAreOnePerPartnerNewestFirst() throws Exception {
        // The secondsAgo values 40, 30, 10 and 20 make id 3 the newest message with user 7 and id
        // 4 the newest with user 8.
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        long me = TwitterHelper_.getInstance_(context).getActiveSession().getUserId();
        Realm realm = RealmGuardian.getRealm(context);
        realm.beginTransaction();
        store(realm, 1, me, 7, "to bob, oldest", 40);
        store(realm, 2, 8, me, "from alice", 30);
        store(realm, 3, me, 7, "to bob, newest", 10);
        store(realm, 4, me, 8, "to alice", 20);
        realm.commitTransaction();

        Activity list = Robolectric.buildActivity(DirectMessagesActivity_.class).setup().get();
        List<String> texts = visibleTexts(list);
        // The list shows one row per partner, newest first: id 3 (10 s ago) comes before id 4 (20
        // s ago).
        assertTrue(texts.indexOf("to bob, newest") < texts.indexOf("to alice"));
        assertFalse(texts.contains("to bob, oldest") || texts.contains("from alice"));

        // Messages in both directions are returned newest first, and the partner may be passed in
        // either argument: 4 (20 s) before 2 (30 s), and 3 (10 s) before 1 (40 s).
        assertEquals(Arrays.asList(4L, 2L), ids(RealmGuardian.getMessagesByUsersId(realm, me, 8)));
        assertEquals(Arrays.asList(3L, 1L), ids(RealmGuardian.getMessagesByUsersId(realm, 7, me)));
        // The latest message with user 7 is id 3. Ids 6 and 0 have no match and give null.
        assertEquals(3, RealmGuardian.isConversationWithUserExists(realm, 7).getId());
        assertNull(RealmGuardian.isConversationWithUserExists(realm, 6));
        assertNull(RealmGuardian.getMessageById(realm, 0));
    }

    @Test
    public void refreshStartsAfterTheNewestReceivedAndEachListHasItsOwnThrottle() throws Exception {
        api(ME, "GET", "/1.1/account/verify_credentials.json");
        // Three messages from alice exist on the server, but only "second" is stored locally.
        long first = message("alice", ME, "first");
        long second = message("alice", ME, "second");
        long third = message("alice", ME, "third");
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        TwitterHelper helper = TwitterHelper_.getInstance_(context);
        long me = helper.getActiveSession().getUserId();
        Realm realm = RealmGuardian.getRealm(context);
        realm.beginTransaction();
        store(realm, second, 8, me, "second", 60);
        // A secondsAgo of -3600 dates this sent row an hour in the future. It is not used as the
        // point where loading resumes.
        store(realm, 1, me, 8, "sent later, skipped", -3600);
        realm.commitTransaction();

        // Loading resumes after the newest received message, "second", so "third" arrives and
        // "first" does not.
        helper.loadLastDirectMessages(context, false);
        waitFor(() -> RealmGuardian.getMessageById(realm, third) != null);
        assertNull(RealmGuardian.getMessageById(realm, first));

        long fourth = message("alice", ME, "fourth");
        long sent = message(ME, "alice", "sent");
        // Both loads run right after the last one. The received list is still throttled, so
        // "fourth" is not fetched. The sent list has its own throttle, so "sent" arrives.
        helper.loadDirectMessages(null);
        helper.loadDirectMessagesSent(null);
        waitFor(() -> RealmGuardian.getMessageById(realm, sent) != null);
        assertNull(RealmGuardian.getMessageById(realm, fourth));
        assertNull(RealmGuardian.getMessageById(realm, first));
    }

    private long message(String from, String to, String text) throws Exception {
        return api(from, "POST", "/1.1/direct_messages/new.json", "screen_name", to, "text", text).getAsJsonObject().get("id").getAsLong();
    }

    private static List<Long> ids(List<RealmDirectMessage> messages) {
        List<Long> ids = new ArrayList<>();
        for (RealmDirectMessage message : messages) {
            ids.add(message.getId());
        }
        return ids;
    }

    private static void store(Realm realm, long id, long from, long to, String text, int secondsAgo) {
        RealmDirectMessage message = new RealmDirectMessage();
        message.setId(id);
        message.setIdString(Long.toString(id));
        message.setSenderId(from);
        message.setRecipientId(to);
        message.setText(text);
        // A negative secondsAgo gives a date in the future.
        message.setCreatedAtDate(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
        realm.copyToRealmOrUpdate(message);
    }
}
