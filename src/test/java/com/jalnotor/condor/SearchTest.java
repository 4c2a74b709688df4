/*
 * Drives the search dialog of the main screen and the search history kept by DataContainer. One
 * helper walks the dialog's view tree to find the query field. Another reads every suggestion its
 * adapter offers and then closes the dialog. The first test searches, rebuilds the DataContainer_
 * singleton so the saved history is read back, and clears the history from the settings list. The
 * second test fills the history past its limit to check that the oldest queries are dropped and
 * that a repeated query adds no entry.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.SettingsActivity;
import com.jalnotor.condor.activities.TweetsListActivity;
import com.jalnotor.condor.activities.TweetsListActivity_;
import com.jalnotor.condor.tools.DataContainer;
import com.jalnotor.condor.tools.DataContainer_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A search from the main screen, kept in the history and offered again; settings clear it.
 */
public class SearchTest extends CondorTestBase {

    /** Opens the search dialog of the main screen and returns its query field. */
    private static AutoCompleteTextView openSearch(Activity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree that returns the first AutoCompleteTextView found, or
     * null when there is none.
     */
    private static AutoCompleteTextView find(View view) {
        if (view instanceof AutoCompleteTextView) {
            return (AutoCompleteTextView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AutoCompleteTextView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Object> suggestions(Activity main) {
        ListAdapter adapter = openSearch(main).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        // The dialog is dismissed so that the next openSearch finds a new dialog as the latest
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        return items;
    }

    @Test
    public void searchIsKeptOfferedAgainAndCleared() throws Exception {
        tweet("alice", "I like cats");
        MainActivity_ main = signIn();
        openSearch(main).setText("cats");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main thread, so the started intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(TweetsListActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals("cats", results.getStringExtra(TweetsListActivity.INTENT_SEARCH_QUERY));
        Activity list = Robolectric.buildActivity(TweetsListActivity_.class, results).setup().get();
        waitFor(() -> visibleTexts(list).contains("I like cats"));

        // The history outlives the app: a new DataContainer reads it back at start.
        Field instance = DataContainer_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        DataContainer_.getInstance_(RuntimeEnvironment.getApplication()).loadData();
        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(Arrays.asList("cats"), suggestions(again));

        // Settings' "clear history" empties it.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView prefs = fragment.getView().findViewById(android.R.id.list);
        // Each preference row is matched by key, and only the clear-history row is clicked, which
        // runs its handler.
        for (int i = 0; i < prefs.getCount(); i++) {
            if (((Preference) prefs.getItemAtPosition(i)).getKey().equals(settings.getString(R.string.pref_clear_history))) {
                shadowOf(prefs).performItemClick(i);
            }
        }
        // Suggestions are read again from the same main screen, so the shared history must now be
        // empty.
        assertTrue(suggestions(again).isEmpty());
    }

    @Test
    public void historyKeepsTheLast24QueriesWithoutDuplicates() {
        DataContainer history = DataContainer_.getInstance_(RuntimeEnvironment.getApplication());
        // The 26 queries q0 to q25 overflow the limit, so the oldest ones are dropped.
        for (int i = 0; i < 26; i++) {
            history.addSearchHistory("q" + i);
        }
        // Worked case: after q0 to q25 the last 24 are q2 to q25, and the repeated q10 leaves the
        // size at 24 with q2 still first and q25 at index 23.
        history.addSearchHistory("q10");
        List<String> suggestions = history.getListSuggestions();
        assertEquals(DataContainer.HISTORY_MAX_SIZE, suggestions.size());
        assertEquals("q2", suggestions.get(0));
        assertEquals("q25", suggestions.get(23));
    }
}
