/*
 * Shows stored tweets in a single-column list backed by Realm, kept current by pull-to-refresh, by
 * an infinite scroll that asks for older tweets, and by bus events. afterViews opens the Realm,
 * fills the adapter from it and starts a load of recent tweets. After that, Realm changes and
 * TweetsLoadingEvent redraw the list and stop the spinner. Bus events arrive only between onResume
 * and onPause, and the Realm stays open from afterViews to onDestroyView.
 */
package com.jalnotor.condor.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.CondorActivity;
import com.jalnotor.condor.activities.WriteTweetActivity_;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.ScrollToTopEvent;
import com.jalnotor.condor.events.TweetActionEvent;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tweets_list)
public class TweetsListFragment extends CondorPagerFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    private List<RealmTweet> tweets;
    private Realm realm;

    public TweetsListFragment() {
        super();
    }

    /**
     * Runs once the injected views exist. The Realm opened here stays open until onDestroyView.
     */
    @AfterViews
    void afterViews() {
        // Refresher
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

        // Realm
        realm = RealmGuardian.getRealm(getActivity());

        // RecyclerView
        recyclerView.setHasFixedSize(false);
        // A span count of 1 gives one vertical column. The staggered manager reports first visible
        // positions per span, which is why the position results below are int arrays.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Display tweets
        tweets = refreshTweets();
        adapter = new TweetsAdapter(getActivity(), realm, tweets);
        recyclerView.setAdapter(adapter);

        // Realm listener
        realm.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange() {
                // Runs on every change to this Realm, such as newly stored tweets, so the list
                // redraws and the spinner started by refreshTweets or by the scroll stops.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Infinite scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Lists of 32 items or fewer never ask for older tweets.
                if (adapter == null || adapter.getItemCount() <= 32) return;

                // Index 0 is the only span. Requiring it to be non-zero stops a list that fits on
                // screen, where the bottom is also the top, from starting a load.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);

                // If we reached the bottom and the top item isn't the first
                if (!recyclerView.canScrollVertically(1) && firstVisibleItems[0] != 0) {
                    // Older tweets are requested below the max id held in Realm. A value of 0 or
                    // less means there is no usable id, so nothing is requested and the spinner
                    // stays off.
                    long maxId = RealmGuardian.getTweetMaxId(realm);
                    if (maxId > 0L) {
                        swipeRefreshLayout.setRefreshing(true);
                        twitterHelper.loadEvenMoreTweets(maxId);
                    }
                }
            }
        });
    }

    /**
     * Returns the Realm list right away and shows the spinner. The spinner stays on until the
     * inherited loadAllRecentTweets leads to a Realm change or a TweetsLoadingEvent.
     */
    private List<RealmTweet> refreshTweets() {
        List<RealmTweet> tweets = refreshFromRealm();
        swipeRefreshLayout.setRefreshing(true);
        loadAllRecentTweets(tweets);
        return tweets;
    }

    private List<RealmTweet> refreshFromRealm() {
        return RealmGuardian.getTweets(realm, getActivity(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the views were never built, because the Realm is only opened in afterViews.
        // A rebuilt view opens a new one.
        if (realm != null) realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered only while resumed, so loading, scroll and action events are
        // missed while paused.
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
        // The @UiThread post can run after the fragment is detached. Without an activity,
        // getString and the toast cannot run.
        if (getActivity() == null) return;

        swipeRefreshLayout.setRefreshing(false);

        if (event.success) {
            refreshFromRealm();
            adapter.notifyDataSetChanged();
        } else {
            UIHelper.toast(getActivity(), getString(R.string.tweets_loading_error));
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same path used for the first display.
        refreshTweets();
    }

    @Click(R.id.fab)
    void onWriteTweetClick() {
        WriteTweetActivity_.intent(getActivity()).startForResult(CondorActivity.REQUEST_WRITE_TWEET);
    }

    @Subscribe
    public void scrollToTop(ScrollToTopEvent event) {
        // Only events for position 0 act here.
        if (getActivity() != null && event.getPosition() == 0) {
            int[] positions = layoutManager.findFirstVisibleItemPositions(null);
            if (positions.length > 0) {
                // A far jump first lands at row 20 so that the smooth scroll animates at most 20
                // rows. For example, with row 150 first visible, the list jumps to 20 and then
                // glides to 0.
                if (positions[0] > 20) recyclerView.scrollToPosition(20);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Subscribe
    public void onActionEventReceived(TweetActionEvent event) {
        // Only deletions trigger a redraw here.
        if (event.getActionType() == TwitterHelper.TWEET_DELETE) {
            refreshFromRealm();
            adapter.notifyDataSetChanged();
        }
    }
}
