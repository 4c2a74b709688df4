package com.jalnotor.condor;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnotor.condor.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.*;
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
        waitFor(() -> TweetCardTest.card(main, "@alice") != null);
        TweetCardTest.card(main, "@alice").findViewById(R.id.tweetContent).performClick();
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class,
                TweetCardTest.opened(main, ConversationActivity_.class)).setup().get();

        WebView parser = conversation.findViewById(R.id.parsingWebView);
        assertEquals("file:///android_asset/data/parser.html", shadowOf(parser).getLastLoadedUrl());
        assertSame(conversation, shadowOf(parser).getJavascriptInterface("Android"));
        assertEquals("@bob", conversation.getSupportActionBar().getTitle().toString());
        conversation.onIdsParsed(root + "," + reply + "," + last);
        waitFor(() -> visibleTexts(conversation).contains("Root"));
        List<String> texts = visibleTexts(conversation);
        assertTrue(texts.indexOf("Root") < texts.indexOf("@alice Answer"));
        assertTrue(texts.indexOf("@alice Answer") < texts.indexOf("@bob Last word"));
    }

    @Test
    public void anUnknownTweetIsLookedUpAndStoredFirst() throws Exception {
        long id = tweet("carol", "Not on my timeline");
        signIn();
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class,
                new Intent().putExtra(ConversationActivity.INTENT_TWEET_ID, Long.toString(id))).setup().get();
        waitFor(() -> "@carol".equals(String.valueOf(conversation.getSupportActionBar().getTitle())));

        conversation.onIdsParsed(Long.toString(id));
        waitFor(() -> visibleTexts(conversation).contains("Not on my timeline"));
    }
}
