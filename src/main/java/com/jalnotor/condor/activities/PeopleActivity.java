/*
 * Lists the followers or the followed accounts of one user in a grid, loading them page by page
 * from Twitter through TwitterHelper. afterViews reads the user id and list type from the intent,
 * starts the first load, and wires item clicks and scroll-driven paging; without a user id it
 * finishes at once. Loaded pages come back as UsersLoadedEvent on the Otto bus, which this
 * activity listens to only between onResume and onPause. The swipe refresh spinner serves as the
 * loading flag: it is set before each request and cleared when an event arrives.
 */
package com.jalnotor.condor.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.PeopleUserAdapter;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.UsersLoadedEvent;
import com.jalnotor.condor.views.HeaderGridView;
import com.jalnotor.helpers.android.UIHelper;
import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_people)
public class PeopleActivity extends CondorActivity {

    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_PEOPLE_TYPE = "INTENT_PEOPLE_TYPE";
    public static final int PEOPLE_TYPE_FOLLOWERS = 0;
    public static final int PEOPLE_TYPE_FOLLOWINGS = 1;
    /**
     * Null until the first successful page arrives, which is why onScroll and onUsersLoaded check
     * it.
     */
    PeopleUserAdapter adapter;
    @ViewById
    HeaderGridView gridView;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @Bean
    TwitterHelper twitterHelper;
    @Bean
    OttoBus bus;
    private String userId;
    /**
     * Any value other than PEOPLE_TYPE_FOLLOWERS is treated as following, and a missing extra
     * defaults to followers.
     */
    private int peopleType;
    private List<User> listUsers;

    @AfterViews
    void afterViews() {
        if (getIntent().hasExtra(INTENT_USER_ID) && getIntent().getStringExtra(INTENT_USER_ID) != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            userId = getIntent().getStringExtra(INTENT_USER_ID);
            peopleType = getIntent().getIntExtra(INTENT_PEOPLE_TYPE, PEOPLE_TYPE_FOLLOWERS);
            if (peopleType == PEOPLE_TYPE_FOLLOWERS) {
                getSupportActionBar().setTitle(R.string.followers);
            } else {
                getSupportActionBar().setTitle(R.string.following);
            }

            // Pull to refresh is disabled; the spinner is turned on only to show loading and to
            // block a second request while one is pending.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

            if (peopleType == PEOPLE_TYPE_FOLLOWERS) {
                // The first request passes -1, and later requests pass the number of users already
                // loaded.
                twitterHelper.loadFollowers(userId, -1L);
            } else {
                twitterHelper.loadFollowing(userId, -1L);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectPeople(position);
                }
            });

            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // More is requested only once over 32 users are shown, the end is visible, the
                    // count is a multiple of 200 and no page is loading. For example, 400 users triggers another
                    // load, while 437 means the last page came back short and loading stops.
                    if (adapter != null && adapter.getCount() > 32) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && adapter.getCount() % 200 == 0 && !swipeRefreshLayout.isRefreshing()) {
                            loadMoreFollowers();
                        }
                    }
                }
            });
        } else {
            // Without a user id there is nothing to list, so the activity closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause ties event delivery to the visible
        // activity.
        bus.registerToBus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregisterFromBus(this);
    }

    private void selectPeople(int position) {
        User user = adapter.getItem(position);
        ProfileActivity_.intent(this)
                .extra("INTENT_USER_ID", user.idStr)
                .start();
    }

    private void loadMoreFollowers() {
        swipeRefreshLayout.setRefreshing(true);
        if (peopleType == PEOPLE_TYPE_FOLLOWERS) {
            twitterHelper.loadFollowers(userId, adapter.getCount());
        } else {
            twitterHelper.loadFollowing(userId, adapter.getCount());
        }
    }

    @Subscribe
    public void onUsersLoaded(UsersLoadedEvent event) {
        // The spinner is cleared on success and on failure alike, which lets onScroll ask for the
        // next page again.
        swipeRefreshLayout.setRefreshing(false);

        if (event.success) {
            // The first page is copied into a new list that the adapter is built on; later pages
            // are appended to that same list and the adapter is only notified.
            if (listUsers == null) {
                listUsers = new ArrayList<>(event.getListUsers());
            } else {
                listUsers.addAll(event.getListUsers());
            }
            if (adapter == null) {
                adapter = new PeopleUserAdapter(this, listUsers);
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            UIHelper.toast(this, getString(R.string.followers_action_error));

            // A failed later page keeps the users already shown, and the screen closes only when
            // nothing has been shown yet.
            if (adapter == null || adapter.getCount() == 0) {

                finish();
            }
        }
    }
}
