/*
 * Shows the stored mentions in a one-column list and refreshes them from the API. The refresh
 * result does not come back as a return value. It arrives as a TweetsLoadingEvent on the bus,
 * which the activity listens to only between onResume and onPause. Each result stops the spinner,
 * then either re-reads the mentions from Realm or shows an error toast.
 */
package com.jalnotor.condor.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetsLoadingEvent;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the stored mentions of the user and loads the newer ones.
 */
@EActivity(R.layout.activity_mentions)
public class MentionsActivity extends CondorActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    /**
     * Opened in afterViews, read by the adapter and by the event handler, and closed in onDestroy.
     */
    private Realm realm;
    private TweetsAdapter adapter;

    @AfterViews
    void afterViews() {
        setActionbarTitle(R.string.action_mentions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

        realm = RealmGuardian.getRealm(this);

        recyclerView.setHasFixedSize(false);
        // A staggered grid with one span lays items out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // Starts with the mentions already stored, so the list shows before any network result.
        adapter = new TweetsAdapter(this, realm, RealmGuardian.getMentions(realm, this));
        recyclerView.setAdapter(adapter);

        onRefresh();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }

    @Subscribe
    @UiThread
    public void onTweetsLoaded(TweetsLoadingEvent event) {
        // Other tweet loads post the same event type, so events for anything but mentions are
        // skipped.
        if (event.tweetsIdentifier != TwitterHelper.TWEETS_LOADING_MENTIONS) return;

        // Stopped on both success and failure, so the spinner never stays on after a result.
        swipeRefreshLayout.setRefreshing(false);
        if (event.success) {
            // Re-queries the mentions and then notifies, since the adapter is not told of new data
            // otherwise.
            adapter.setListTweets(RealmGuardian.getMentions(realm, this));
            adapter.notifyDataSetChanged();
        } else {
            UIHelper.toast(this, getString(R.string.tweets_loading_error));
        }
    }

    @Override
    public void onRefresh() {
        // Turned on explicitly because the first call from afterViews was not started by a swipe.
        swipeRefreshLayout.setRefreshing(true);
        twitterHelper.loadLastMentions(this);
    }
}
