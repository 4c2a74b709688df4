/*
 * Shows the conversation around a tweet whose id must arrive as a string extra. The tweet is read
 * from Realm or, if it is missing, downloaded through TwitterHelper. A background task then
 * fetches the conversation HTML page. A hidden WebView running a bundled parser reads that page
 * through a JavaScript bridge and calls back with comma-separated ids. Their positions go into a
 * map, the tweets are looked up in one request, and the results come back as a TweetsLoadingEvent
 * on the Otto bus, which is subscribed only between onResume and onPause. The tweets are then
 * sorted by position and shown in the RecyclerView, and the Realm opened at setup is closed in
 * onDestroy.
 */
package com.jalnotor.condor.activities;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.helpers.android.NumberExtension;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity in charge of getting a conversation between the given tweet and the previous original tweet
 */
@EActivity(R.layout.activity_conversation)
public class ConversationActivity extends CondorActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The extra is read with getStringExtra, so callers must put the id in as a String.
     */
    public static final String INTENT_TWEET_ID = "INTENT_TWEET_ID";

    /**
     * Bundled page loaded into parsingWebView; onIdsLoaded later calls its parseHtml function.
     */
    private static final String PARSER_PATH = "file:///android_asset/data/parser.html";

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    WebView parsingWebView;

    /**
     * Written on the UI thread in onIdsLoaded and read by the parser page through getContent; it
     * holds the most recently downloaded page.
     */
    private String contentToParse;

    /**
     * Maps each tweet id to its position in the parsed list. For example, "5,9,2" gives 5→0, 9→1
     * and 2→2. The map is rebuilt on every parse.
     */
    private ArrayMap<String, Integer> mapTweetsOrder;

    private Realm realm;

    private RealmTweet selectedTweet;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @AfterViews
    void afterViews() {

        // Without the extra the activity closes immediately, and none of the setup below runs.
        if (!getIntent().hasExtra(INTENT_TWEET_ID)) {
            finish();
            return;
        }

        // Loading the parser
        parsingWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as "Android". Only the @JavascriptInterface
        // methods, getContent and onIdsParsed, can be called from there.
        parsingWebView.addJavascriptInterface(this, "Android");
        parsingWebView.loadUrl(PARSER_PATH);

        // ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SwipeLayout
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);
        // Pulling to refresh is disabled, but loadTweetsId can still show the spinner through
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        // RecyclerView
        recyclerView.setHasFixedSize(false);
        // A single-column vertical staggered grid lays the tweets out as a plain list.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Realm
        realm = RealmGuardian.getRealm(this);

        // Intent extras
        String tweetId = getIntent().getStringExtra(INTENT_TWEET_ID);

        // Let's find the original tweet
        selectedTweet = RealmGuardian.getTweetDetails(realm, tweetId);
        // When the tweet is not stored locally it is fetched. The TWEETS_LOADING_DETAILS event
        // then sets selectedTweet and starts loading the ids.
        if (selectedTweet == null) {
            // If we could not find it -> download it
            twitterHelper.loadTweetDetails(tweetId);
        } else {
            // Local hit: the title shows the author's handle, and the ids load straight away
            // below.
            getSupportActionBar().setTitle("@" + selectedTweet.getUserScreenName());
        }

        // If the tweet details exists we can load IDs
        if (selectedTweet != null) {
            loadTweetsId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.registerToBus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregisterFromBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Requires selectedTweet to be non-null. It is called only after selectedTweet has been set,
     * either at setup or from the details event.
     */
    private void loadTweetsId() {
        swipeRefreshLayout.setRefreshing(true);
        loadIdsInBackground(selectedTweet.getUserScreenName(), selectedTweet.getIdStr());
    }

    /**
     * Runs off the UI thread. Any exception from the download or the hand-off is printed, and an
     * error toast is posted to the UI thread.
     */
    @Background
    protected void loadIdsInBackground(String accountName, String tweetId) {
        try {
            // Load the up-to-date twitter page
            String content = twitterHelper.loadConversationsHtmlPage(accountName, tweetId);
            // Parse the HTML page to get the IDs
            onIdsLoaded(content);
        } catch (Exception e) {
            e.printStackTrace();
            toastInUiThread(R.string.tweets_loading_error);
        }
    }

    // -------------------------------------
    // => Parsing

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @UiThread
    protected void onIdsLoaded(String content) {

        // Save the content
        contentToParse = content;

        // Parsing
        parsingWebView.loadUrl("javascript:parseHtml();");
    }

    @JavascriptInterface
    @UiThread
    public void onIdsParsed(String ids) {
        startToBatchLoadTweets(ids);
    }

    // -------------------------------------
    // => Batch tweets

    private void startToBatchLoadTweets(String parsedIds) {

        // Initialize the map
        mapTweetsOrder = new ArrayMap<>();
        int order = 0;
        // A duplicate id keeps its last position. An empty string yields a single entry "" at
        // position 0.
        for (String id : parsedIds.split(",")) {
            mapTweetsOrder.put(id, order);
            order++;
        }

        // Load the tweets
        twitterHelper.lookupTweets(parsedIds);
    }

    @Subscribe
    public void onConversationTweetsLoaded(final TweetsLoadingEvent event) {
        // TWEETS_LOADING_DETAILS marks the single-tweet download started in afterViews. Every
        // other identifier is treated as the result of the conversation lookup.
        if (event.tweetsIdentifier != TwitterHelper.TWEETS_LOADING_DETAILS) {
            swipeRefreshLayout.setRefreshing(false);

            if (event.success) {
                // The converted list is sorted in place before it is handed to the adapter.
                List<RealmTweet> refactoredTweets = RealmGuardian.convertTweetsToRealmTweets(event.getListTweets());
                Collections.sort(refactoredTweets, new Comparator<RealmTweet>() {

                    @Override
                    public int compare(RealmTweet lhs, RealmTweet rhs) {
                        // Order
                        if (lhs == null) return -1;

                        // Null entries sort first, since a null lhs compares as smaller and a null
                        // rhs as larger.
                        if (rhs == null) return 1;

                        if (mapTweetsOrder == null) return 0;

                        // Each returned tweet's id must be a key in the map, because the looked-up
                        // value is unboxed to int.
                        int a = mapTweetsOrder.get(lhs.getIdStr());
                        int b = mapTweetsOrder.get(rhs.getIdStr());

                        // Sorts in ascending parse position, so tweets appear in the order the
                        // page listed them.
                        return NumberExtension.compareTo(a, b);
                    }
                });

                // A new adapter is built on every load and replaces any previous one.
                TweetsAdapter adapter = new TweetsAdapter(this, realm, refactoredTweets);
                recyclerView.setAdapter(adapter);
            } else {
                toastInUiThread(R.string.tweets_loading_error);
                // A failed lookup shows the error toast and closes the screen.
                finish();
            }
        } else {
            if (event.success && (event.getListTweets() != null) && !event.getListTweets().isEmpty()) {
                TwitterExtendedTweet firstUserTweet = event.getListTweets().get(0);
                // The downloaded tweet is read back from Realm by the id of the first result, so
                // the details download must have stored it there. If it is still missing, the
                // screen reports an error and closes.
                selectedTweet = RealmGuardian.getTweetDetails(realm, Long.toString(firstUserTweet.getId()));
                if (selectedTweet != null) {
                    getSupportActionBar().setTitle("@" + selectedTweet.getUserScreenName());
                    loadTweetsId();
                } else {
                    UIHelper.toast(this, getString(R.string.tweets_loading_error));
                    finish();
                }
            } else {
                UIHelper.toast(this, getString(R.string.tweets_loading_error));
                finish();
            }
        }
    }

    @JavascriptInterface
    public String getContent() {
        // Called by the parser page through the bridge. It returns null if no page has been
        // downloaded yet.
        return contentToParse;
    }

    @Override
    public void onRefresh() {
        // Starts the whole id download and parse again for selectedTweet.
        loadTweetsId();
    }
}
