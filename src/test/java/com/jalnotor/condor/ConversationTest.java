/*
 * Builds a reply chain on the server, opens its conversation screen and checks that the tweets
 * appear in the order the page lists them. The activity fetches the page and exposes itself to its
 * WebView as "Android". parse() waits for that content, takes the status ids with a regex and
 * passes them to onIdsParsed, after which the activity loads and shows those tweets.
 */
package com.jalnotor.condor;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnotor.condor.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation of a tweet. The page comes from the server stand-in; WebView scripts
 * don't run under Robolectric, so the test reads its ids and calls onIdsParsed as parser.html does.
 */
public class ConversationTest extends CondorTestBase {

    @Test
    public void aStoredTweetListsTheParsedTweetsInPageOrder() throws Exception {
        // alice posts the root, bob replies to it, and alice answers bob; each
        // in_reply_to_status_id links one tweet to the one before.
        long root = tweet("alice", "Root");
        long reply = api("bob", "POST", "/1.1/statuses/update.json", "status", "@alice Answer",
                "in_reply_to_status_id", Long.toString(root)).getAsJsonObject().get("id").getAsLong();
        long last = api("alice", "POST", "/1.1/statuses/update.json", "status", "@bob Last word",
                "in_reply_to_status_id", Long.toString(reply)).getAsJsonObject().get("id").getAsLong();
        // Only bob is followed, so the home timeline is expected to show his reply, and that card
        // is the one opened.
        follow(ME, "bob");
        MainActivity_ main = signIn();
        waitFor(() -> TweetCardTest.card(main, "@alice") != null);
        TweetCardTest.card(main, "@alice").findViewById(R.id.tweetContent).performClick();
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class,
                TweetCardTest.opened(main, ConversationActivity_.class)).setup().get();

        WebView parser = conversation.findViewById(R.id.parsingWebView);
        assertSame(conversation, shadowOf(parser).getJavascriptInterface("Android"));
        // The title names the author of the opened tweet, bob.
        assertEquals("@bob", conversation.getSupportActionBar().getTitle().toString());
        // The ids come out in page order, root first.
        assertEquals(root + "," + reply + "," + last, parse(conversation));
        assertEquals("javascript:parseHtml();", shadowOf(parser).getLastLoadedUrl());
        waitFor(() -> visibleTexts(conversation).contains("Root"));
        List<String> texts = visibleTexts(conversation);
        assertTrue(texts.indexOf("Root") < texts.indexOf("@alice Answer"));
        assertTrue(texts.indexOf("@alice Answer") < texts.indexOf("@bob Last word"));
    }

    /**
     * carol is not followed, so the tweet is known only by the id given in the intent.
     */
    @Test
    public void anUnknownTweetIsLookedUpAndStoredFirst() throws Exception {
        long id = tweet("carol", "Not on my timeline");
        signIn();
        ConversationActivity_ conversation = Robolectric.buildActivity(ConversationActivity_.class,
                new Intent().putExtra(ConversationActivity.INTENT_TWEET_ID, Long.toString(id))).setup().get();
        // The title appears only after the tweet has been fetched and stored.
        waitFor(() -> "@carol".equals(String.valueOf(conversation.getSupportActionBar().getTitle())));

        assertEquals(Long.toString(id), parse(conversation));
        waitFor(() -> visibleTexts(conversation).contains("Not on my timeline"));
    }

    /** Waits for the page, then does parser.html's work: its status ids, in order, to onIdsParsed. */
    private String parse(ConversationActivity_ conversation) throws Exception {
        waitFor(() -> conversation.getContent() != null);
        Set<String> ids = new LinkedHashSet<>();
        // Matches "/name/status/digits" links. The LinkedHashSet keeps first-seen order and drops
        // repeated links to the same status.
        for (Matcher link = Pattern.compile("/[A-Za-z0-9_]+/status/(\\d+)").matcher(conversation.getContent()); link.find(); ) {
            ids.add(link.group(1));
        }
        conversation.onIdsParsed(String.join(",", ids));
        return String.join(",", ids);
    }
}
