package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnotor.condor.activities.ConversationActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.activities.TweetDetailsActivity_;
import com.jalnotor.condor.activities.WriteTweetActivity;
import com.jalnotor.condor.activities.WriteTweetActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.views.TweetCard;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the tweet card on the timeline, its actions, its menu and what it opens. */
public class TweetCardTest extends CondorTestBase {

    private Realm realm;

    /** A 1x1 PNG. */
    static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test
    public void cardShowsTheTweetAndRetweetsAndFavoritesOnTheServerAndInStore() throws Exception {
        long id = tweet("alice", "Read https://example.com/news #news");
        tweet("alice", "Quoting https://twitter.com/alice/status/" + id);
        follow(ME, "alice");
        MainActivity_ main = signIn();
        TweetCard card = shown(main, "Read https://example.com/news #news");
        URLSpan[] links = ((Spanned) text(card, R.id.tweetContent)).getSpans(0, 40, URLSpan.class);
        assertEquals("https://example.com/news", links[0].getURL());
        assertEquals(TweetCard.SCHEME_SEARCH + "#news", links[1].getURL());
        assertEquals("alice", text(card, R.id.tweetAuthor).toString());
        assertEquals("Read https://example.com/news #news", text(shown(main, "Quoting"), R.id.tweetEmbeddedContent).toString());

        card.findViewById(R.id.retweetButton).performClick();
        waitFor(() -> status(id).get("retweeted").getAsBoolean() && card.findViewById(R.id.retweetButton).isEnabled());
        assertTrue(stored(id).isRetweeted());
        assertEquals(R.drawable.ic_retweet, shadowOf(((ImageView) card.findViewById(R.id.retweetButton)).getDrawable()).getCreatedFromResId());
        card(main, "Read").findViewById(R.id.retweetButton).performClick();
        waitFor(() -> !stored(id).isRetweeted() && card(main, "Read").findViewById(R.id.retweetButton).isEnabled());
        assertFalse(status(id).get("retweeted").getAsBoolean());

        card(main, "Read").findViewById(R.id.favoriteButton).performClick();
        waitFor(() -> stored(id).isFavorited());
        assertTrue(status(id).get("favorited").getAsBoolean());
        card(main, "Read").findViewById(R.id.favoriteButton).performClick();
        waitFor(() -> !stored(id).isFavorited());
        assertFalse(status(id).get("favorited").getAsBoolean());
        assertEquals(R.drawable.ic_favorite_outline,
                shadowOf(((ImageView) card(main, "Read").findViewById(R.id.favoriteButton)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMenuOfAnOwnTweetDeletesIt() throws Exception {
        long id = tweet(ME, "A tweet of mine");
        MainActivity_ main = signIn();
        shown(main, "A tweet of mine").findViewById(R.id.moreButton).performClick();
        clickPopupItem("Delete");
        waitFor(() -> card(main, "A tweet of mine") == null);
        assertEquals(0, api(ME, "GET", "/1.1/statuses/lookup.json", "id", Long.toString(id)).getAsJsonArray().size());
        assertEquals(null, stored(id));
    }

    @Test
    public void theMenuOfAnotherTweetQuotesSharesAndAddsTheAuthorToACollection() throws Exception {
        long id = tweet("alice", "Quote me");
        follow(ME, "alice");
        RealmGuardian.createNewCollection(RuntimeEnvironment.getApplication(), "Friends");
        MainActivity_ main = signIn();
        View more = shown(main, "Quote me").findViewById(R.id.moreButton);

        more.performClick();
        clickPopupItem("Quote");
        Intent quote = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteTweetActivity_.class.getName(), quote.getComponent().getClassName());
        assertEquals("@alice Quote me", quote.getStringExtra(WriteTweetActivity.INTENT_QUOTE));

        more.performClick();
        clickPopupItem("Share");
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Quote me"));

        more.performClick();
        clickPopupItem(main.getString(R.string.add_to_collection));
        ListView collections = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        collections.performItemClick(collections.getChildAt(0), 0, 0);
        String author = stored(id).getUserId();
        RealmTweetsCollection friends = RealmGuardian.getCollections(realm).get(0);
        assertEquals(author, friends.getListUsersId().get(0).getName());
    }

    @Test
    public void tapsOpenTheWriterTheProfileTheMediaAndTheConversations() throws Exception {
        long photo = mediaTweet(this, "A photo", PHOTO);
        tweet("alice", "See https://twitter.com/alice/status/" + photo);
        follow(ME, "alice");
        MainActivity_ main = signIn();
        TweetCard card = shown(main, "A photo");

        card.findViewById(R.id.replyButton).performClick();
        assertEquals(photo, opened(main, WriteTweetActivity_.class).getLongExtra(WriteTweetActivity.INTENT_REPLY_ID, 0));
        card.findViewById(R.id.tweetAuthorImage).performClick();
        assertEquals(stored(photo).getUserId(), opened(main, ProfileActivity_.class).getStringExtra("INTENT_USER_ID"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tweetMainImageLayout).getVisibility());
        card.findViewById(R.id.tweetMainImage).performClick();
        Intent details = opened(main, TweetDetailsActivity_.class);
        assertEquals(Long.toString(photo), details.getStringExtra("INTENT_TWEET_ID"));
        assertEquals(stored(photo).getFirstMediaImageUrl(), details.getStringExtra("INTENT_MEDIA_URL"));
        card.findViewById(R.id.tweetContent).performClick();
        assertEquals(Long.toString(photo), opened(main, ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
        TweetCard quote = shown(main, "See");
        quote.findViewById(R.id.tweetEmbeddedLayout).performClick();
        assertEquals(Long.toString(photo), opened(main, ConversationActivity_.class).getStringExtra("INTENT_TWEET_ID"));
    }

    /** Alice's tweet with that media (Base64); returns its id. */
    static long mediaTweet(CondorTestBase test, String text, String media) throws Exception {
        String mediaId = test.api("alice", "POST", "/1.1/media/upload.json", "media_data", media)
                .getAsJsonObject().get("media_id_string").getAsString();
        return test.api("alice", "POST", "/1.1/statuses/update.json", "status", text, "media_ids", mediaId)
                .getAsJsonObject().get("id").getAsLong();
    }

    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The card whose text starts with that prefix, once the timeline shows it. */
    private TweetCard shown(MainActivity_ main, String prefix) throws Exception {
        waitFor(() -> card(main, prefix) != null);
        return card(main, prefix);
    }

    /** The card on screen whose text starts with that prefix, or null. */
    static TweetCard card(MainActivity_ main, String prefix) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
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
        return api(ME, "GET", "/1.1/statuses/lookup.json", "id", Long.toString(id)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** The stored tweet of that id, read on the test's own Realm. */
    private RealmTweet stored(long id) {
        if (realm == null) {
            realm = RealmGuardian.getRealm(RuntimeEnvironment.getApplication());
        }
        return RealmGuardian.getTweetDetails(realm, Long.toString(id));
    }

    @After
    public void closeRealm() {
        if (realm != null) {
            realm.close();
        }
    }

    /** Clicks the item showing that text in the popup list on screen. */
    static void clickPopupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ArrayList<View> views = new ArrayList<>();
            WindowManagerGlobal.getInstance().getRootView(name).findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
            for (View view : views) {
                while (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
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
