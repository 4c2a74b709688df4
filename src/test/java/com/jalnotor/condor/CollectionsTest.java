/*
 * Drives the collection features from the main screen, a profile screen and the export/import
 * screen by clicking views and feeding menu items, then checks toasts, page titles, shown tweets
 * and what is stored. Robolectric does not launch started activities on its own. editor() builds
 * the collection editor from the intent the main screen last started, and returnResult() hands the
 * editor's result back to the main screen, so each editor step is followed by returnResult before
 * the main screen is checked. One test calls RealmGuardian directly on hand-made rows. The export
 * test swaps the AndroidAnnotations background executor for a single thread that it can drain.
 */
package com.jalnotor.condor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;

import com.jalnotor.condor.activities.AboutActivity_;
import com.jalnotor.condor.activities.DeusExActivity;
import com.jalnotor.condor.activities.DeusExActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.NewCollectionActivity_;
import com.jalnotor.condor.activities.ProfileActivity;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.adapters.TweetsAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.fragments.CollectionFragment;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.models.RealmUser;

import com.jalnotor.helpers.android.FileUtils;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collections made, filled, renamed, emptied and deleted from the main screen, a
 * user added from a profile, and the collections exported to Downloads and imported back.
 */
public class CollectionsTest extends CondorTestBase {

    @Test
    public void createFillRenameAndDeleteACollection() throws Exception {
        // alice tweets twice, so the filled collection can later show two tweets whose
        // newest-first order can be checked.
        tweet("alice", "alice one");
        tweet("bob", "bob one");
        tweet("carol", "carol one");
        tweet("alice", "alice two");
        // Following all three users puts their tweets on the home timeline, and the next line
        // waits for the newest of them.
        follow(ME, "alice");
        follow(ME, "bob");
        follow(ME, "carol");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("alice two"));
        // The edit item is used before any collection page exists, and the assertion checks that
        // it starts no editor.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_collection));
        assertNull(shadowOf(main).peekNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Idling runs the page change, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.createCollectionButton).performClick();
        // Validating creates the collection, shows a toast and finishes the editor, which
        // returnResult requires.
        Activity editor = editor(main);
        ((EditText) editor.findViewById(R.id.collectionNameField)).setText("Friends");
        editor.findViewById(R.id.validateButton).performClick();
        assertEquals("Collection Friends created", ShadowToast.getTextOfLatestToast());
        returnResult(main, editor);
        // The pager stays on page 1, which is now titled with the new collection.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Friends", pager.getAdapter().getPageTitle(1));
        // A collection with no members shows the empty view, and clicking that view opens the
        // editor again to add people.
        waitFor(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.emptyView).performClick();
        editor = editor(main);
        // pick types the name and takes the single suggestion, so alice and then bob become
        // members.
        pick(editor.findViewById(R.id.peopleSearchView), "alice");
        pick(editor.findViewById(R.id.peopleSearchView), "bob");
        GridView people = editor.findViewById(R.id.peopleListview);
        // The grid also holds a header, which is not a RealmUser and is skipped. Clicking bob's
        // cell opens a dialog whose list item 2 removes him, as the toast then confirms.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (people.getItemAtPosition(i) instanceof RealmUser && ((RealmUser) people.getItemAtPosition(i)).getScreenName().equals("bob")) {
                people.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("bob removed from Friends", ShadowToast.getTextOfLatestToast());
        assertEquals(2, people.getAdapter().getCount()); // the header and alice
        // Adding and removing people leaves the editor open, so the test finishes it itself to
        // satisfy the isFinishing check in returnResult.
        editor.finish();
        returnResult(main, editor);
        // Only alice is left in the collection, so its page shows her two tweets newest first.
        waitFor(() -> shownTweets(main).equals(Arrays.asList("alice two", "alice one")));

        // On a collection page the same menu item now opens the editor for that collection, where
        // the name is changed to Pals.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_collection));
        editor = editor(main);
        ((EditText) editor.findViewById(R.id.collectionNameField)).setText("Pals");
        editor.findViewById(R.id.validateButton).performClick();
        returnResult(main, editor);
        assertEquals("Pals", pager.getAdapter().getPageTitle(1));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_collection));
        editor = editor(main);
        // Deleting is a menu item of the editor itself. It toasts and finishes the editor.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_collection));
        assertEquals("Collection Pals deleted", ShadowToast.getTextOfLatestToast());
        returnResult(main, editor);
        // The pager had three pages with the collection and has two after it is deleted.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aUserIsAddedFromAProfileOnlyOnce() throws Exception {
        tweet("alice", "alice one");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("alice one"));
        // The collection is made directly in storage, so the only UI step tested is the profile's
        // add action.
        RealmGuardian.createNewCollection(main, "Friends");
        // The profile screen is opened by the server's id for alice, not by her screen name.
        String aliceId = idOf("alice");
        Intent intent = ProfileActivity_.intent(main).extra(ProfileActivity.INTENT_USER_ID, aliceId).get();
        Activity profile = Robolectric.buildActivity(ProfileActivity_.class, intent).setup().get();
        // The same add runs twice. Dialog item 0 is the only collection, Friends. The first add
        // succeeds, and the second reports failure because alice is already a member.
        for (String toast : new String[]{"alice added to Friends", "alice could not be added to Friends"}) {
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_collection));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        Realm realm = RealmGuardian.getRealm(main);
        // After both attempts the collection holds alice once.
        assertEquals(1, RealmGuardian.getUsersFromCollection(realm, RealmGuardian.getCollections(realm).get(0)).size());
    }

    @Test
    public void collectionQueriesMatchAnyMemberNewestFirst() {
        // Works on the Realm alone, with no sign-in and no server.
        Realm realm = RealmGuardian.getRealm(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        // Each pair is a user id and a text. Ids run 1 to 4 and dates run 0, 1000, 2000 and 3000
        // ms, so "a new" (3000) is newer than "c" (2000), "b" (1000) and "a old" (0).
        String[][] tweets = {{"10", "a old"}, {"20", "b"}, {"30", "c"}, {"10", "a new"}};
        for (int i = 0; i < tweets.length; i++) {
            RealmTweet tweet = new RealmTweet();
            tweet.setId(i + 1);
            tweet.setUserId(tweets[i][0]);
            tweet.setText(tweets[i][1]);
            tweet.setCreatedAtDate(new Date(1000L * i));
            realm.copyToRealmOrUpdate(tweet);
            // A user row is saved with each tweet. User 10 comes twice and is saved again through
            // copyToRealmOrUpdate.
            RealmUser user = new RealmUser();
            user.setUserId(tweets[i][0]);
            user.setScreenName("user" + tweets[i][0]);
            realm.copyToRealmOrUpdate(user);
        }
        realm.commitTransaction();
        RealmTweetsCollection collection = RealmGuardian.createNewCollectionFromRealm(realm, "c");
        // A fresh collection yields no tweets and no users.
        assertTrue(RealmGuardian.getTweetsFromCollection(realm, collection).isEmpty());
        assertTrue(RealmGuardian.getUsersFromCollection(realm, collection).isEmpty());

        assertTrue(RealmGuardian.addUserToCollection(realm, collection, "10"));
        assertTrue(RealmGuardian.addUserToCollection(realm, collection, "20"));
        // Adding a member a second time returns false and stores nothing new.
        assertFalse(RealmGuardian.addUserToCollection(realm, collection, "10"));
        // Only users 10 and 20 are members, so "c" is left out, and the rest sort newest first:
        // 3000, 1000, 0.
        assertEquals(Arrays.asList("a new", "b", "a old"), texts(RealmGuardian.getTweetsFromCollection(realm, collection)));
        assertEquals(2, RealmGuardian.getUsersFromCollection(realm, collection).size());

        // Removing a user who is not a member is accepted. Removing user 10 then leaves only "b".
        RealmGuardian.removeUserFromCollection(realm, collection, "30");
        RealmGuardian.removeUserFromCollection(realm, collection, "10");
        assertEquals(Arrays.asList("b"), texts(RealmGuardian.getTweetsFromCollection(realm, collection)));
    }

    @Test
    public void exportWritesTheFileAfterThePermissionAndImportReadsItBack() throws Exception {
        // One thread runs its tasks in order, so waiting on a submitted no-op means all earlier
        // background work has ended.
        ExecutorService background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "collections_condor.json");
            // Removes a file left from an earlier run, so that the first existence check means
            // something.
            file.delete();
            Realm realm = RealmGuardian.getRealm(RuntimeEnvironment.getApplication());
            RealmTweetsCollection friends = RealmGuardian.createNewCollectionFromRealm(realm, "Friends");
            // Members are added by id alone, and these ids are what the export writes.
            RealmGuardian.addUserToCollection(realm, friends, "10");
            RealmGuardian.addUserToCollection(realm, friends, "20");

            Activity about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
            // A long click on the review title is what opens the DeusEx screen.
            about.findViewById(R.id.reviewTitle).performLongClick();
            Activity deusEx = Robolectric.buildActivity(DeusExActivity_.class, shadowOf(about).getNextStartedActivity()).setup().get();
            deusEx.findViewById(R.id.export_collections_button).performClick();
            background.submit(() -> null).get();
            // Without the permission nothing is written. Instead the screen requests the write
            // permission.
            assertFalse(file.exists());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(deusEx).getLastRequestedPermission().requestedPermissions[0]);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The grant is delivered with the screen's PERMISSION_WRITE code, and the export then
            // runs in the background.
            deusEx.onRequestPermissionsResult(DeusExActivity.PERMISSION_WRITE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            background.submit(() -> null).get();
            // The file maps each collection name to its member ids, in the order they were added.
            assertEquals("{\"Friends\":[\"10\",\"20\"]}", FileUtils.readFile(file));

            // The collection is deleted so that the import has something to restore.
            RealmGuardian.deleteCollection(realm, RealmGuardian.getCollections(realm).get(0));
            deusEx.findViewById(R.id.import_collections_button).performClick();
            background.submit(() -> null).get();
            // A second import runs with the file gone.
            file.delete();
            deusEx.findViewById(R.id.import_collections_button).performClick();
            background.submit(() -> null).get();
            List<RealmTweetsCollection> collections = RealmGuardian.getCollections(realm);
            // One collection remains: the first import restored Friends with both members, and the
            // import without a file added nothing.
            assertEquals(1, collections.size());
            assertEquals("Friends", collections.get(0).getName());
            assertEquals(2, collections.get(0).getListUsersId().size());
        } finally {
            // Restores the default executor, which quiet() in the base class watches for later
            // tests.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            background.shutdown();
        }
    }

    @Test
    public void importAsksWithItsOwnCodeAndItsGrantImports() throws Exception {
        // The file exists before the screen opens, so the import has something to read once it is
        // allowed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "collections_condor.json");
        FileUtils.writeFile(RuntimeEnvironment.getApplication(), file.getPath(), "{\"Friends\":[\"10\"]}");
        Activity deusEx = Robolectric.buildActivity(DeusExActivity_.class).setup().get();
        deusEx.findViewById(R.id.import_collections_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reply uses whatever request code the import asked with, so the grant has to reach
        // the import rather than the export.
        deusEx.onRequestPermissionsResult(shadowOf(deusEx).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> RealmGuardian.getCollections(RealmGuardian.getRealm(deusEx)).size() == 1);
        // Importing leaves the file as it was.
        assertEquals("{\"Friends\":[\"10\"]}", FileUtils.readFile(file));
    }

    /** The collection editor that the main screen started last. */
    private Activity editor(MainActivity_ main) {
        // peek does not consume the intent, so returnResult can later take the same intent with
        // getNextStartedActivity.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(NewCollectionActivity_.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewCollectionActivity_.class, intent).setup().get();
    }

    private void returnResult(MainActivity_ main, Activity editor) {
        assertTrue(editor.isFinishing());
        // Takes the intent the main screen started and delivers the editor's result code and
        // intent to the main screen as an activity result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Runs what the result handling posted, such as page changes and title updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the tweets on the collection's page. */
    private static List<String> shownTweets(MainActivity_ main) {
        List<String> texts = new ArrayList<>();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // Only collection pages are read, and pages without a view are skipped.
            if (page instanceof CollectionFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerView);
                texts.addAll(texts(((TweetsAdapter) list.getAdapter()).getListTweets()));
            }
        }
        return texts;
    }

    private static List<String> texts(List<RealmTweet> tweets) {
        List<String> texts = new ArrayList<>();
        for (RealmTweet tweet : tweets) {
            texts.add(tweet.getText());
        }
        return texts;
    }

    private void pick(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        // Suggestions arrive asynchronously, so the wait is for exactly one match before the list
        // is shown.
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting row 0 and completing takes the suggestion as a tap on it would.
        field.setListSelection(0);
        field.performCompletion();
    }
}
