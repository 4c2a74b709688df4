/*
 * Lists tweets either from one user, chosen by INTENT_USER_ID, or from a search, chosen by
 * INTENT_SEARCH_QUERY. On start and on each swipe-to-refresh it reads the cached tweets from Realm
 * and asks TwitterHelper to fetch newer ones. Results come back as TweetsLoadingEvent on the bus,
 * which is subscribed only between onResume and onPause. A user's tweets are re-read from Realm,
 * while search results are converted and swapped into the adapter directly. A Realm change
 * listener also redraws the list, stops the spinner and scrolls to the top.
 */
package com.jalnotor.condor.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mentions)
public class TweetsListActivity extends CondorActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The user id is passed as a string and turned into a long for the API call in refreshTweets.
     */
    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_USER_NAME = "INTENT_USER_NAME";
    public static final String INTENT_SEARCH_QUERY = "INTENT_SEARCH_QUERY";
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;
    private Realm realm;
    private TweetsAdapter adapter;

    @AfterViews
    void afterViews() {
        if ((!getIntent().hasExtra(INTENT_USER_ID)
                && getIntent().getStringExtra(INTENT_USER_ID) == null
                && !getIntent().hasExtra(INTENT_SEARCH_QUERY))) {
            finish();
        } else {
            // The title is the user name when one is given; otherwise it is the search query.
            if (getIntent().hasExtra(INTENT_USER_NAME)) {
                getSupportActionBar().setTitle(getIntent().getStringExtra(INTENT_USER_NAME));
            } else {
                getSupportActionBar().setTitle(getIntent().getStringExtra(INTENT_SEARCH_QUERY));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

            realm = RealmGuardian.getRealm(this);

            recyclerView.setHasFixedSize(false);

            // A single vertical column.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Also starts the network refresh, so the spinner shows while the cached list is
            // displayed.
            List<RealmTweet> listTweets = refreshTweets();

            adapter = new TweetsAdapter(this, realm, listTweets);
            // Profile mode is tied to the user-id extra, the same test that chooses the user
            // branch in refreshTweets.
            if (getIntent().hasExtra(TweetsListActivity.INTENT_USER_ID)) {
                adapter.setProfileMode();
            }

            recyclerView.setAdapter(adapter);

            // Refresh the list whenever the Realm data changes
            realm.addChangeListener(new RealmChangeListener() {
                @Override
                public void onChange() {
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // Position 0 holds the first item of the list, so the view jumps back to the
                    // start after each Realm change.
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.registerToBus(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregisterFromBus(this);
    }

    @Subscribe
    @UiThread
    public void onTweetsLoaded(TweetsLoadingEvent event) {
        // The spinner stops for every event, even those with other identifiers, which are
        // otherwise ignored.
        swipeRefreshLayout.setRefreshing(false);
        if (event.success) {
            if (event.tweetsIdentifier == TwitterHelper.TWEETS_LOADING_USER || event.tweetsIdentifier == TwitterHelper.TWEETS_LOADING_SEARCH) {
                if (event.tweetsIdentifier == TwitterHelper.TWEETS_LOADING_USER) {
                    // The return value is discarded, so the adapter redraws from the list it
                    // already holds.
                    refreshFromRealm();
                } else {
                    Log.d("CD", "Tweets are loaded for search");
                    final List<RealmTweet> listTweets = RealmGuardian.convertTweetsToRealmTweets(event.getListTweets());
                    adapter.setListTweets(listTweets);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            UIHelper.toast(this, getString(R.string.tweets_loading_error));
        }
    }

    private List<RealmTweet> refreshTweets() {
        // Cached tweets come first so the caller can show them before the network answers.
        final List<RealmTweet> listTweets = refreshFromRealm();
        swipeRefreshLayout.setRefreshing(true);
        if (getIntent().hasExtra(INTENT_USER_ID)) {
            RealmUser user = RealmGuardian.getUserById(realm, getIntent().getStringExtra(INTENT_USER_ID));
            // A non-numeric id makes Long.valueOf throw. The following flag is false when the user
            // is not stored.
            twitterHelper.loadUserLastTweets(Long.valueOf(getIntent().getStringExtra(INTENT_USER_ID)), user != null && user.isFollowing());
        } else {
            Log.d("CD", "Refreshing search");
            final String sinceId;
            if (!listTweets.isEmpty()) {
                // The first cached tweet's id bounds the search; with an empty cache the bound is
                // null.
                sinceId = listTweets.get(0).getIdStr();
            } else {
                sinceId = null;
            }
            twitterHelper.searchTweets(getIntent().getStringExtra(INTENT_SEARCH_QUERY), sinceId);
        }
        return listTweets;
    }

    /**
     * Picks the Realm query by the same extra test as refreshTweets, so both stay on the user or
     * on the search path together.
     */
    private List<RealmTweet> refreshFromRealm() {
        final List<RealmTweet> listTweets;
        if (getIntent().hasExtra(INTENT_USER_ID)) {
            listTweets = RealmGuardian.getTweetsFromUser(realm, getIntent().getStringExtra(INTENT_USER_ID));
        } else {
            listTweets = RealmGuardian.getTweetsFromSearch(realm, getIntent().getStringExtra(INTENT_SEARCH_QUERY));
        }
        return listTweets;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm stays null when the activity finished without extras.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onRefresh() {
        // The returned list is ignored here; new results reach the adapter through onTweetsLoaded
        // or the change listener.
        refreshTweets();
    }
}
