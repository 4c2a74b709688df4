/*
 * Shows the members of one tweets collection, or an empty screen for a new one, and lets the user
 * act on each member. afterViews opens the Realm that all later reads and writes share, then fills
 * the header and the people grid; onDestroy closes that Realm. Tapping a member opens a dialog
 * whose choice leads to writing a tweet, opening the profile, or removing the member. After each
 * membership change the members are reloaded from Realm, pushed into the adapter and announced on
 * the bus. Deleting, creating or editing ends the screen with a result intent that tells the
 * caller which action happened.
 */
package com.jalnotor.condor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.PeopleAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.events.AddUserToCollectionEvent;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.views.CollectionHeader;
import com.jalnotor.condor.views.CollectionHeader_;
import com.jalnotor.condor.views.HeaderGridView;
import com.jalnotor.helpers.android.RandomExtension;
import com.jalnotor.helpers.android.Strings;
import com.jalnotor.helpers.android.UIHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_collection)
@OptionsMenu(R.menu.activity_new_collection)
public class NewCollectionActivity extends CondorActivity {

    /**
     * Values for the INTENT_DATA_ACTION extra of the result intent, which tell the caller whether
     * the collection was created, deleted or edited.
     */
    public static final String ACTION_CREATE = "ACTION_CREATE";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_EDIT = "ACTION_EDIT";
    public static final String INTENT_DATA_ACTION = "INTENT_DATA_ACTION";
    public static final String INTENT_ID = "INTENT_ID";
    public static final String INTENT_COLLECTION_ID = "INTENT_COLLECTION_ID";
    @Bean
    OttoBus bus;
    @ViewById
    HeaderGridView peopleListview;
    private Realm realm;
    /**
     * Null when the screen creates a new collection; deleting and membership changes dereference
     * it, so they can only work on an existing collection.
     */
    private RealmTweetsCollection selectedCollection;
    /**
     * Rebuilt from Realm after every membership change and handed back to the adapter.
     */
    private List<RealmUser> listUsers;
    private PeopleAdapter peopleAdapter;

    @AfterViews
    void afterViews() {
        realm = RealmGuardian.getRealm(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Build the header
        CollectionHeader header = CollectionHeader_.build(this);
        // An existing collection is opened only when the id extra is present and non-null;
        // otherwise selectedCollection stays null and the screen acts as a new collection.
        if (getIntent().hasExtra(INTENT_COLLECTION_ID) && getIntent().getStringExtra(INTENT_COLLECTION_ID) != null) {
            selectedCollection = RealmGuardian.getCollectionById(realm, getIntent().getStringExtra(INTENT_COLLECTION_ID));
            setActionbarTitle(selectedCollection.getName());
            header.setCollection(selectedCollection, getTokenUsers(realm));
        } else {
            setActionbarTitle(getString(R.string.collections_new));
        }
        // Starts empty so the adapter always gets a list, even for a new collection.
        listUsers = new ArrayList<>();
        if (selectedCollection != null) {
            listUsers = RealmGuardian.getUsersFromCollection(realm, selectedCollection);
            if (!listUsers.isEmpty()) {
                // The header background comes from one random member: its banner image first, then
                // its background image, and null if it has neither; with no members no URL is set
                // at all.
                RealmUser randomUser = RandomExtension.getRandomElementOfList(listUsers);
                String backgroundUrl = randomUser.getBackgroundImageUrl();
                if (!Strings.isNullOrEmpty(randomUser.getBannerImageUrl())) {
                    header.setBackgroundUrl(randomUser.getBannerImageUrl());
                } else if (!Strings.isNullOrEmpty(backgroundUrl)) {
                    header.setBackgroundUrl(backgroundUrl);
                } else {
                    header.setBackgroundUrl(null);
                }
            }
        }
        peopleListview.addHeaderView(header);

        peopleAdapter = new PeopleAdapter(this, listUsers);
        peopleListview.setAdapter(peopleAdapter);
        peopleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPeople((RealmUser) parent.getItemAtPosition(position), position);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Without a collection there is nothing to delete, so the item is removed, which keeps
        // deleteCollection from running with a null collection.
        if (selectedCollection == null) {
            menu.removeItem(R.id.action_delete_collection);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_collection) {
            deleteCollection();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm opened in afterViews lives for the whole activity and is closed only here.
        realm.close();
    }

    private void selectPeople(final RealmUser user, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(user.getName())
                .setItems(R.array.people_actions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The order of the people_actions array decides the action: 0 writes a
                        // tweet mentioning the user, 1 opens the profile, and any other index
                        // removes the user from the collection.
                        if (which == 0) {
                            sendTweetToPeople(user);
                        } else if (which == 1) {
                            seeProfile(user);
                        } else {
                            deleteFromCollection(position, user);
                        }
                    }
                });
        builder.create().show();
    }

    private void deleteFromCollection(int position, RealmUser user) {
        // The name is read before the removal so the toast can still use it.
        final String name = user.getName();

        RealmGuardian.removeUserFromCollection(realm, selectedCollection, user.getUserId());

        listUsers = RealmGuardian.getUsersFromCollection(realm, selectedCollection);
        peopleAdapter.setListUsers(listUsers);

        UIHelper.toast(this, getString(R.string.collections_remove_people, name, selectedCollection.getName()));
        peopleAdapter.notifyDataSetChanged();

        // Other screens learn of the change through the bus, and RESULT_OK without a data intent
        // tells the caller the collection changed.
        bus.postToBus(new AddUserToCollectionEvent(selectedCollection.getId()));

        // Set result
        setResult(RESULT_OK);
    }

    private void seeProfile(RealmUser user) {
        ProfileActivity_.intent(this)
                .extra("INTENT_USER_ID", user.getUserId())
                .start();
    }

    private void sendTweetToPeople(RealmUser user) {
        WriteTweetActivity_.intent(this)
                .extra("INTENT_MENTION_NAME", user.getScreenName())
                .start();
    }

    private void deleteCollection() {
        // The name is captured before deletion because a deleted Realm object can no longer be
        // read.
        final String collectionName = selectedCollection.getName();
        RealmGuardian.deleteCollection(realm, selectedCollection);
        UIHelper.toast(this, getString(R.string.collections_delete_success, collectionName));

        Intent data = new Intent();
        data.putExtra(INTENT_DATA_ACTION, ACTION_DELETE);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A new collection shows a toast and reports ACTION_CREATE; an existing one reports
     * ACTION_EDIT with its id under INTENT_ID and shows no toast. Either way the activity finishes
     * with RESULT_OK.
     */
    public void onCollectionCreated(String collectionName, boolean existed, String collectionId) {
        Intent data = new Intent();
        if (!existed) {
            UIHelper.toast(this, getString(R.string.collections_create_success, collectionName));
            data.putExtra(INTENT_DATA_ACTION, ACTION_CREATE);
        } else {
            data.putExtra(INTENT_DATA_ACTION, ACTION_EDIT);
            data.putExtra(INTENT_ID, collectionId);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Adds the user by id, then reloads the members, refreshes the grid the same way removal does
     * and announces the change on the bus; it needs selectedCollection to be set.
     */
    public void onUserAdded(String userId) {
        RealmGuardian.addUserToCollection(realm, selectedCollection, userId);

        listUsers = RealmGuardian.getUsersFromCollection(realm, selectedCollection);
        peopleAdapter.setListUsers(listUsers);
        peopleAdapter.notifyDataSetChanged();

        bus.postToBus(new AddUserToCollectionEvent(selectedCollection.getId()));
    }
}
