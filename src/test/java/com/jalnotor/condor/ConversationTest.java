package com.jalnotor.condor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.jalnotor.condor.activities.ConversationActivity;
import com.jalnotor.condor.activities.ConversationActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.views.TweetCard;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the conversation of a tweet. WebView scripts don't run under Robolectric and the page
 * is on the web: the test calls onIdsParsed as parser.html's script does with the page's ids.
 */
public class ConversationTest extends CondorTestBase {

    @Test
    public void aStoredTweetListsTheParsedTweetsInPageOrder() throws Exception {
        long root = tweet("alice", "Root");
        long reply = api("bob", "POST", "/1.1/statuses/update.json", "status", "@alice Answer",
                "in_reply_to_status_id", Long.toString(root)).getAsJsonObject().get("id").getAsLong();
        long last = tweet("alice", "@bob Last word");
        follow(ME, "bob");
        MainActivity_ main = signIn();
        waitFor(() -> TweetCardTest.card(main, "@alice Answer") != null);
        TweetCardTest.card(main, "@alice Answer").findViewById(R.id.tweetContent).performClick();
        Intent intent = TweetCardTest.opened(main, ConversationActivity_.class);
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class, intent).setup().get();

        WebView parser = conversation.findViewById(R.id.parsingWebView);
        assertEquals("file:///android_asset/data/parser.html", shadowOf(parser).getLastLoadedUrl());
        assertSame(conversation, shadowOf(parser).getJavascriptInterface("Android"));
        assertEquals("@bob", conversation.getSupportActionBar().getTitle().toString());
        conversation.onIdsParsed(root + "," + reply + "," + last);
        waitFor(() -> texts(conversation).size() == 3);
        assertEquals(List.of("Root", "@alice Answer", "@bob Last word"), texts(conversation));
    }

    @Test
    public void anUnknownTweetIsLookedUpAndStoredFirst() throws Exception {
        long id = tweet("carol", "Not on my timeline");
        signIn();
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class,
                new Intent().putExtra(ConversationActivity.INTENT_TWEET_ID, Long.toString(id))).setup().get();
        waitFor(() -> conversation.getSupportActionBar().getTitle() != null);
        assertEquals("@carol", conversation.getSupportActionBar().getTitle().toString());
        Realm realm = RealmGuardian.getRealm(conversation);
        assertNotNull(RealmGuardian.getTweetDetails(realm, Long.toString(id)));
        realm.close();

        conversation.onIdsParsed(Long.toString(id));
        waitFor(() -> texts(conversation).size() == 1);
        assertEquals("Not on my timeline", texts(conversation).get(0));
    }

    private static List<String> texts(ConversationActivity_ conversation) {
        RecyclerView list = conversation.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tweetContent)).getText().toString());
        }
        return texts;
    }
}
