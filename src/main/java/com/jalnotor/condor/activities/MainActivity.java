/*
 * Once a session exists, this screen pages through the timeline, one page per stored collection
 * and a creation page, with the tabs tied to the pager. The Realm opened in afterViews is shared
 * by the adapter and the collection pages, and onDestroy closes it. The collections list feeds the
 * adapter's count, titles and ids. After the collection editor returns OK, the list is reloaded
 * and the adapter notified, so the pages always follow the list. Shared text or images go to the
 * tweet editor, and the menu opens search, mentions, messages, settings or the editor for the
 * current collection.
 */
package com.jalnotor.condor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.ScrollToTopEvent;
import com.jalnotor.condor.fragments.CollectionFragment;
import com.jalnotor.condor.fragments.CollectionFragment_;
import com.jalnotor.condor.fragments.CondorPagerFragment;
import com.jalnotor.condor.fragments.NewCollectionFragment_;
import com.jalnotor.condor.fragments.TweetsListFragment_;
import com.jalnotor.condor.models.RealmTweetsCollection;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * The main screen: the timeline, one page per stored collection and the page that creates a
 * collection. Without a session it sends the user to the sign-in screen.
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.activity_main)
public class MainActivity extends CondorActivity {

    /**
     * Request code for the collection editor; its result comes back to onCollectionResult.
     */
    public static final int REQUEST_COLLECTION = 1492;

    @ViewById
    TabLayout tabs;

    @ViewById
    ViewPager pager;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    /**
     * Stays null when afterViews returns early for lack of a session, hence the null check in
     * onDestroy.
     */
    private Realm realm;
    /**
     * A snapshot copy of the stored collections. Page i + 1 shows collections.get(i), and the list
     * only changes in onCollectionResult.
     */
    private List<RealmTweetsCollection> collections;
    private PagesAdapter adapter;

    @AfterViews
    void afterViews() {
        // The return is needed because finish() does not stop this method; without it, Realm and
        // the pager would be set up for an activity that is closing.
        if (twitterHelper.getActiveSession() == null) {
            LoginActivity_.intent(this).start();
            finish();
            return;
        }

        realm = RealmGuardian.getRealm(this);
        collections = new ArrayList<>(RealmGuardian.getCollections(realm));
        adapter = new PagesAdapter();
        pager.setAdapter(adapter);
        // Builds one tab per adapter page, using getPageTitle for the labels.
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Fires only when the user taps the tab that is already selected. The tab index
                // equals the pager position given to each page in instantiateItem.
                bus.postToBus(new ScrollToTopEvent(tab.getPosition()));
            }
        });

        // Reached only with a session, so content shared while signed out is not forwarded.
        forwardSharedContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }

    /**
     * A text or an image sent to the app goes on to the tweet editor.
     */
    private void forwardSharedContent() {
        Intent intent = getIntent();
        // Ignores other actions and SEND intents without a MIME type; the null check also keeps
        // startsWith below from failing.
        if (!Intent.ACTION_SEND.equals(intent.getAction()) || intent.getType() == null) return;

        // Only the exact type text/plain matches. Another text type such as text/html fails both
        // branches and is dropped.
        if ("text/plain".equals(intent.getType())) {
            WriteTweetActivity_.intent(this)
                    .extra(WriteTweetActivity.INTENT_SHARE, intent.getStringExtra(Intent.EXTRA_TEXT))
                    .startForResult(REQUEST_WRITE_TWEET);
        } else if (intent.getType().startsWith("image/")) {
            // Any image subtype, such as image/png or image/jpeg, sends its stream Uri. The result
            // returns to onTweetWritten.
            WriteTweetActivity_.intent(this)
                    .extra(WriteTweetActivity.INTENT_IMAGE, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM))
                    .startForResult(REQUEST_WRITE_TWEET);
        }
    }

    /**
     * Opens the editor for an existing collection. The result comes back to onCollectionResult
     * under REQUEST_COLLECTION.
     */
    public void editCollection(String collectionId) {
        NewCollectionActivity_.intent(this)
                .extra(NewCollectionActivity.INTENT_COLLECTION_ID, collectionId)
                .startForResult(REQUEST_COLLECTION);
    }

    @OnActivityResult(REQUEST_COLLECTION)
    void onCollectionResult(int resultCode, Intent data) {
        // A cancelled editor leaves the list and the pages as they were.
        if (resultCode != RESULT_OK) return;

        collections = new ArrayList<>(RealmGuardian.getCollections(realm));
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
        // reloaded list.
        adapter.notifyDataSetChanged();

        // Data is null when only the members changed.
        if (data == null) return;
        String action = data.getStringExtra(NewCollectionActivity.INTENT_DATA_ACTION);
        // Example: with 3 collections the count is 5 and pages run 0 to 4. Page 3 is then the new,
        // last-stored collection.
        if (NewCollectionActivity.ACTION_CREATE.equals(action)) {
            // A new collection is stored last, just before the creation page.
            pager.setCurrentItem(adapter.getCount() - 2);
        } else if (NewCollectionActivity.ACTION_EDIT.equals(action)) {
            String id = data.getStringExtra(NewCollectionActivity.INTENT_ID);
            for (int i = 0; i < collections.size(); i++) {
                // Page index is i + 1 because page 0 is the timeline. If no id matches, the
                // current page stays.
                if (collections.get(i).getId().equals(id)) pager.setCurrentItem(i + 1);
            }
        }
    }

    @OnActivityResult(REQUEST_WRITE_TWEET)
    void onTweetWritten(int resultCode) {
        // Reloads recent tweets only when a tweet was actually sent.
        if (resultCode == RESULT_OK) twitterHelper.loadAllRecentTweets(this);
    }

    @OptionsItem(R.id.action_search)
    void onSearchClick() {
        final AutoCompleteTextView searchField = new AutoCompleteTextView(this);
        searchField.setSingleLine();
        // Suggestions from the stored list appear after the first typed character.
        searchField.setThreshold(1);
        searchField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                dataContainer.getListSuggestions()));

        new AlertDialog.Builder(this)
                .setTitle(R.string.action_search)
                .setView(searchField)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed text is passed on; an all-space entry becomes empty and search
                        // ignores it.
                        search(searchField.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void search(String query) {
        // An empty query is neither added to the history nor searched.
        if (query.isEmpty()) return;
        dataContainer.addSearchHistory(query);
        TweetsListActivity_.intent(this)
                .extra(TweetsListActivity.INTENT_SEARCH_QUERY, query)
                .start();
    }

    @OptionsItem(R.id.action_mentions)
    void onMentionsClick() {
        MentionsActivity_.intent(this).start();
    }

    @OptionsItem(R.id.action_messages)
    void onMessagesClick() {
        DirectMessagesActivity_.intent(this).start();
    }

    @OptionsItem(R.id.action_edit_collection)
    void onEditCollectionClick() {
        int position = pager.getCurrentItem();
        // Only positions 1 to size are collection pages. Example: with 2 collections, pages 0 to 3
        // exist, and page 0 (timeline) and page 3 (creation page) do nothing.
        if (position > 0 && position <= collections.size()) editCollection(collections.get(position - 1).getId());
    }

    @OptionsItem(R.id.action_settings)
    void onSettingsClick() {
        // Started with a plain Intent because SettingsActivity has no generated builder.
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Page 0 is the timeline, then one page per collection, then the creation page. Every page is
     * rebuilt on notifyDataSetChanged.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // The two extra pages are the timeline at 0 and the creation page at the end.
            return collections.size() + 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are built without arguments; each page's data is set later in
            // instantiateItem.
            if (position == 0) return TweetsListFragment_.builder().build();
            if (position == getCount() - 1) return NewCollectionFragment_.builder().build();
            return CollectionFragment_.builder().build();
        }

        /**
         * Also runs for fragments that the fragment manager restored, so they get their position
         * and collection again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page must be a CondorPagerFragment, or this cast throws ClassCastException.
            CondorPagerFragment fragment = (CondorPagerFragment) super.instantiateItem(container, position);
            // Set on every call because a page's index can shift after the collections list
            // changes.
            fragment.setPosition(position);
            if (fragment instanceof CollectionFragment) {
                ((CollectionFragment) fragment).setRealm(collections.get(position - 1).getId(), realm);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Without this, pages kept after an insert or delete would still show the collection
            // that used to be at their index.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.app_name);
            if (position == getCount() - 1) return getString(R.string.collections_new);
            // Collection pages use the stored collection name, offset by one for the timeline
            // page.
            return collections.get(position - 1).getName();
        }
    }
}
