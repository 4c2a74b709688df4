/*
 * Shows the tweets of one stored collection in a single-column list backed by Realm, with pull to
 * refresh, loading of older tweets at the bottom, and an empty view that opens the collection
 * editor. The host passes in the collection id and Realm through setRealm, which may run before or
 * after the views exist. initRealm fills tweets, and afterViews either keeps that list or starts
 * an empty one before building the adapter. A refresh or a bottom load turns the spinner on, and
 * the next TweetsLoadingEvent on the bus turns it off. Realm writes redraw the list through a
 * change listener.
 */
package com.jalnotor.condor.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.MainActivity;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.events.AddUserToCollectionEvent;
import com.jalnotor.condor.events.ScrollToTopEvent;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_collection)
public class CollectionFragment extends CondorPagerFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    View emptyView;

    /**
     * Set only by setRealm. It is compared with the collection id in AddUserToCollectionEvent and
     * passed to the editor when the empty view is tapped.
     */
    String collectionId;
    private Realm realm;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * The same list the adapter shows. initRealm and onUserAdded replace it as a whole and hand
     * the new list to the adapter.
     */
    private List<RealmTweet> tweets;
    private TweetsAdapter adapter;

    @AfterViews
    void afterViews() {
        recyclerView.setHasFixedSize(false);
        // One column, vertical.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

        // setRealm may already have loaded the collection before the views existed, so an empty
        // list is created only when it has not.
        if(tweets == null) {
            tweets = new ArrayList<>();
        }
        adapter = new TweetsAdapter(getActivity(), realm, tweets);
        recyclerView.setAdapter(adapter);

        updateEmptyView(tweets);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Loads older tweets once the bottom of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging needs more than 16 items, a list that cannot scroll further down, and a
                // first visible row other than 0, so a short list that fits on screen never pages.
                if(adapter != null && adapter.getItemCount() > 16) {
                    int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    if(!recyclerView.canScrollVertically(1) && firstVisibleItems[0] != 0) {
                        long maxId = RealmGuardian.getTweetMaxId(realm);
                        // Example: with 30 items scrolled to the end and row 12 first visible,
                        // this loads tweets older than RealmGuardian's max id. A max id of 0 or
                        // less loads nothing and leaves the spinner off.
                        if(maxId > 0) {
                            swipeRefreshLayout.setRefreshing(true);
                            twitterHelper.loadEvenMoreTweets(maxId);
                        }
                    }
                }
            }
        });

        // Registered only once the views exist, because the subscribers use swipeRefreshLayout and
        // layoutManager.
        bus.registerToBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws for changes made while paused. The adapter is null until afterViews has run.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView(adapter.getListTweets());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If afterViews never ran, OttoBus logs the failed unregister instead of throwing.
        bus.unregisterFromBus(this);
    }

    /**
     * Requires realm and collectionId to be set, as setRealm does before calling this.
     */
    private void initRealm() {
        Log.d("CD", "Init realm for "+collectionId);
        RealmTweetsCollection collection = RealmGuardian.getCollectionById(realm, collectionId);
        tweets = RealmGuardian.getTweetsFromCollection(realm, collection);

        // Before afterViews there is no adapter yet, and afterViews then builds one from this
        // list.
        if(adapter != null) {
            adapter.setListTweets(tweets);
        }

        // The listener is on the whole Realm, so any write there redraws this list, not only
        // writes to this collection. It outlives this fragment's views (which AA clears when they
        // go), so it redraws only while they exist.
        realm.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange() {
                if(adapter != null && getView() != null) {
                    adapter.notifyDataSetChanged();
                    updateEmptyView(adapter.getListTweets());
                }
            }
        });
    }

    /**
     * Needs a non-null list and a bound emptyView, so it can only run after afterViews.
     */
    private void updateEmptyView(List<RealmTweet> tweets) {
        if(tweets.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The host activity must be a MainActivity, or the cast throws.
     */
    @Click(R.id.emptyView)
    void onEmptyViewClick() {
        ((MainActivity)getActivity()).editCollection(collectionId);
    }

    public void setRealm(String collectionId, Realm realm) {
        this.realm = realm;
        this.collectionId = collectionId;

        Log.d("CD", "Set realm for "+collectionId);
        initRealm();

        // An adapter exists only after afterViews, so this guard also means the views, including
        // emptyView, are bound.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView(tweets);
        }
    }

    @Override
    public void onRefresh() {
        // Asks only for tweets newer than the first one in the list, or for all recent tweets when
        // the list is empty.
        swipeRefreshLayout.setRefreshing(true);
        loadAllRecentTweets(tweets);
    }

    @Subscribe
    @UiThread
    public void onTweetsLoaded(TweetsLoadingEvent event) {
        // Events can arrive after the fragment has detached, and then there is no activity to
        // toast or update.
        if(getActivity() != null) {
            swipeRefreshLayout.setRefreshing(false);

            if (!event.success) {
                UIHelper.toast(getActivity(), getString(R.string.tweets_loading_error));
            }
        }
    }

    @Subscribe
    public void onUserAdded(AddUserToCollectionEvent event) {
        if(getActivity() != null) {
            // The toast appears for every collection, but the list reloads only when the event
            // names this one.
            UIHelper.toast(getActivity(), "Refreshing collection");
            if (event.getCollectionId().equals(collectionId) && adapter != null) {
                RealmTweetsCollection collection = RealmGuardian.getCollectionById(realm, collectionId);
                tweets = RealmGuardian.getTweetsFromCollection(realm, collection);

                adapter.setListTweets(tweets);
                adapter.notifyDataSetChanged();
                updateEmptyView(tweets);
            }
        }
    }

    @Subscribe
    public void scrollToTop(ScrollToTopEvent event) {
        if(getActivity() != null) {
            // Every pager fragment receives this event, and only the one at the matching position
            // scrolls.
            if(event.getPosition() == getPosition()) {
                int[] positions = layoutManager.findFirstVisibleItemPositions(null);
                if (positions.length > 0) {
                    // Jump close to the top first so the smooth scroll stays short
                    if (positions[0] > 20) {
                        recyclerView.scrollToPosition(20);
                    }
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }
}
