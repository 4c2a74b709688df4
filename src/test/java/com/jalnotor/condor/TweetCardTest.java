/*
 * Exercises the tweet card on the main screen's timeline through its buttons, its overflow popup
 * and its taps. Each test checks the test server's state through api lookups and the tweet stored
 * in Realm. Cards are found by the start of their text among the RecyclerView children that are
 * laid out, so the tweets in one test begin with distinct words. The realm field is opened lazily
 * by stored and reused by bind and the collection check, so stored must run before either. opened
 * is also used by SignInOutTest.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import com.google.gson.JsonObject;
import com.jalnotor.condor.activities.*;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.condor.views.TweetCard_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tweet card on the timeline, its actions, its menu and what it opens. */
public class TweetCardTest extends CondorTestBase {

    /**
     * Shared by stored, bind and the collection assertion; null until stored first runs.
     */
    private Realm realm;

    /** A 1x1 PNG. */
    static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test
    public void cardShowsTheTweetAndRetweetsAndFavoritesOnTheServerAndInStore() throws Exception {
        long id = tweet("alice", "Read https://example.com/news #news");
        tweet("alice", "Quoting https://twitter.com/alice/status/" + id);
        follow(ME, "alice");
        MainActivity_ main = signIn();
        TweetCard card = shown(main, "Read");
        // The text is 35 characters, so the range 0 to 40 covers all of it. The URL comes first,
        // then the hashtag as a search link with the card's scheme.
        URLSpan[] links = ((Spanned) text(card, R.id.tweetContent)).getSpans(0, 40, URLSpan.class);
        assertEquals("https://example.com/news", links[0].getURL());
        assertEquals(TweetCard.SCHEME_SEARCH + "#news", links[1].getURL());
        assertEquals("alice", text(card, R.id.tweetAuthor).toString());
        // The quoting tweet's card embeds the full quoted text.
        assertEquals("Read https://example.com/news #news", text(shown(main, "Quoting"), R.id.tweetEmbeddedContent).toString());

        // Each toggle is checked twice: in Realm by the waited condition, and on the server by
        // status.
        click(main, R.id.retweetButton);
        // Waiting for the button to be enabled again lets the request finish before the second
        // toggle.
        waitFor(() -> stored(id).isRetweeted() && card(main, "Read").findViewById(R.id.retweetButton).isEnabled());
        assertTrue(status(id).get("retweeted").getAsBoolean());
        assertEquals(R.drawable.ic_retweet, shadowOf(((ImageView) card(main, "Read").findViewById(R.id.retweetButton)).getDrawable()).getCreatedFromResId());
        click(main, R.id.retweetButton);
        waitFor(() -> !stored(id).isRetweeted());
        assertFalse(status(id).get("retweeted").getAsBoolean());
        click(main, R.id.favoriteButton);
        waitFor(() -> stored(id).isFavorited());
        assertTrue(status(id).get("favorited").getAsBoolean());
        click(main, R.id.favoriteButton);
        waitFor(() -> !stored(id).isFavorited());
        assertFalse(status(id).get("favorited").getAsBoolean());
    }

    @Test
    public void theMenuOfAnOwnTweetDeletesIt() throws Exception {
        long id = tweet(ME, "Read me once");
        MainActivity_ main = signIn();
        shown(main, "Read");
        click(main, R.id.moreButton);
        clickPopupItem("Delete");
        // The card leaves the list once deletion is done. The server lookup then returns an empty
        // array and Realm no longer holds the tweet.
        waitFor(() -> card(main, "Read") == null);
        assertEquals(0, api(ME, "GET", "/1.1/statuses/lookup.json", "id", Long.toString(id)).getAsJsonArray().size());
        assertNull(stored(id));
    }

    @Test
    public void theMenuOfAnotherTweetQuotesSharesAndAddsTheAuthorToACollection() throws Exception {
        long id = tweet("alice", "Read and quote");
        follow(ME, "alice");
        // The collection exists before sign-in, so the add-to-collection dialog lists it at
        // position 0.
        RealmGuardian.createNewCollection(RuntimeEnvironment.getApplication(), "Friends");
        MainActivity_ main = signIn();
        shown(main, "Read");
        click(main, R.id.moreButton);
        clickPopupItem("Quote");
        // Quote fills the writer with the author's handle followed by the tweet text.
        assertEquals("@alice Read and quote", opened(main, WriteTweetActivity_.class).getStringExtra(WriteTweetActivity.INTENT_QUOTE));
        click(main, R.id.moreButton);
        clickPopupItem("Share");
        // Share wraps the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Read and quote"));

        click(main, R.id.moreButton);
        clickPopupItem(main.getString(R.string.add_to_collection));
        ListView collections = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first collection; the tweet author's user id must then be its first stored
        // user.
        collections.performItemClick(collections.getChildAt(0), 0, 0);
        String author = stored(id).getUserId();
        assertEquals(author, RealmGuardian.getCollections(realm).get(0).getListUsersId().get(0).getName());
    }

    @Test
    public void tapsOpenTheWriterTheProfileTheMediaAndTheConversations() throws Exception {
        // A photo tweet by alice plus a tweet linking to it, so the second card embeds the first.
        long photo = mediaTweet(this, "Read the photo", PHOTO);
        tweet("alice", "See https://twitter.com/alice/status/" + photo);
        follow(ME, "alice");
        MainActivity_ main = signIn();
        assertEquals(View.VISIBLE, shown(main, "Read").findViewById(R.id.tweetMainImageLayout).getVisibility());

        click(main, R.id.replyButton);
        // Each tap starts one activity. opened takes that intent and checks its class before the
        // next tap.
        assertEquals(photo, opened(main, WriteTweetActivity_.class).getLongExtra(WriteTweetActivity.INTENT_REPLY_ID, 0));
        click(main, R.id.tweetAuthorImage);
        assertEquals(stored(photo).getUserId(), opened(main, ProfileActivity_.class).getStringExtra("INTENT_USER_ID"));
        click(main, R.id.tweetMainImage);
        Intent details = opened(main, TweetDetailsActivity_.class);
        assertEquals(Long.toString(photo), details.getStringExtra("INTENT_TWEET_ID"));
        // The media tap passes the first media image URL as stored in Realm.
        assertEquals(stored(photo).getFirstMediaImageUrl(), details.getStringExtra("INTENT_MEDIA_URL"));
        click(main, R.id.tweetContent);
        assertEquals(Long.toString(photo), opened(main, ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
        // Tapping the embedded quote opens the conversation of the quoted tweet, not of the
        // quoting one.
        shown(main, "See").findViewById(R.id.tweetEmbeddedLayout).performClick();
        assertEquals(Long.toString(photo), opened(main, ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
    }

    @Test
    public void aReboundCardShowsTheNewTweetsQuoteImageAndRetweetCount() throws Exception {
        long plain = tweet(ME, "Mine alone");
        long retweeted = tweet(ME, "Mine retweeted");
        // Alice's retweet gives this tweet a retweet count of one.
        api("alice", "POST", "/1.1/statuses/retweet/" + retweeted + ".json");
        long photo = mediaTweet(this, "A photo", PHOTO);
        long quotesPhoto = tweet("alice", "Quoting https://twitter.com/alice/status/" + photo);
        long quotesText = tweet("alice", "Quoting https://twitter.com/me/status/" + plain);
        follow(ME, "alice");
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity_ main = signIn();
        // stored reads Realm on each poll, so this waits until both tweets are saved; it also
        // opens the realm field that bind needs.
        waitFor(() -> stored(quotesText) != null && stored(retweeted) != null);
        // A detached card outside the list, bound to several tweets in turn, to check that each
        // binding resets what the previous one showed.
        TweetCard card = TweetCard_.build(main);

        bind(card, stored(quotesPhoto));
        assertEquals(View.VISIBLE, card.findViewById(R.id.embeddedImage).getVisibility());
        // Quoting a text-only tweet must hide the embedded image left by the previous binding.
        bind(card, stored(quotesText));
        assertEquals(View.GONE, card.findViewById(R.id.embeddedImage).getVisibility());

        bind(card, stored(plain));
        assertEquals(View.GONE, card.findViewById(R.id.retweetsCountLabel).getVisibility());
        // After the plain tweet hid the count, the retweeted one must show it again, as "1".
        bind(card, stored(retweeted));
        assertEquals(View.VISIBLE, card.findViewById(R.id.retweetsCountLabel).getVisibility());
        assertEquals("1", text(card, R.id.retweetsCountLabel).toString());
    }

    /** Binds the card again as the list recycles it: off the window, bound, back on. */
    private void bind(TweetCard card, RealmTweet tweet) {
        // The card's context is the main screen, whose content view hosts it during the rebinding.
        ViewGroup screen = ((Activity) card.getContext()).findViewById(android.R.id.content);
        screen.removeView(card);
        card.setTweet(realm, tweet);
        screen.addView(card);
    }

    /** Taps that view of the card whose text starts with "Read". */
    private static void click(MainActivity_ main, int id) {
        card(main, "Read").findViewById(id).performClick();
    }

    /** Alice's tweet with that media (Base64); returns its id. */
    static long mediaTweet(CondorTestBase test, String text, String... media) throws Exception {
        // Uploads each Base64 item first, then joins the returned media id strings with commas as
        // media_ids. With no media, media_ids is an empty string.
        List<String> mediaIds = new ArrayList<>();
        for (String data : media) {
            mediaIds.add(test.api("alice", "POST", "/1.1/media/upload.json", "media_data", data)
                    .getAsJsonObject().get("media_id_string").getAsString());
        }
        return test.api("alice", "POST", "/1.1/statuses/update.json", "status", text, "media_ids", String.join(",", mediaIds))
                .getAsJsonObject().get("id").getAsLong();
    }

    static Intent opened(Activity from, Class<?> screen) {
        // Takes and consumes the activity's next started intent, so consecutive calls see
        // successive starts. If nothing was started, the component lookup throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The card whose text starts with that prefix, once shown. */
    private TweetCard shown(MainActivity_ main, String prefix) throws Exception {
        // Waits for the card to appear, then looks it up again, because the lambda cannot return
        // it.
        waitFor(() -> card(main, prefix) != null);
        return card(main, prefix);
    }

    /** The card on screen whose text starts with that prefix, or null. */
    static TweetCard card(MainActivity_ main, String prefix) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Only children currently laid out are searched, so a card scrolled out of view counts as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tweetContent).toString().startsWith(prefix)) {
                return (TweetCard) list.getChildAt(i);
            }
        }
        return null;
    }

    private static CharSequence text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText();
    }

    private JsonObject status(long id) throws Exception {
        // The lookup answers with an array; its first element is the tweet's current state on the
        // server.
        return api(ME, "GET", "/1.1/statuses/lookup.json", "id", Long.toString(id)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** The stored tweet of that id. */
    private RealmTweet stored(long id) {
        realm = realm != null ? realm : RealmGuardian.getRealm(RuntimeEnvironment.getApplication());
        return RealmGuardian.getTweetDetails(realm, Long.toString(id));
    }

    /** Clicks the item showing that text in the popup list on screen. */
    static void clickPopupItem(String title) {
        // Runs pending main-thread work so the popup opened by the last click is attached before
        // the windows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every window root, since the popup list sits in its own window rather than in
        // the activity's.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ArrayList<View> views = new ArrayList<>();
            WindowManagerGlobal.getInstance().getRootView(name).findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
            for (View view : views) {
                // Climbs from the matching text view to the row that is a direct child of an
                // adapter view, so the click uses that row's position.
                while (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                // Matches that are not inside a ListView are skipped, and the search goes on.
                if (view.getParent() instanceof ListView) {
                    ListView list = (ListView) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
