/*
 * Drives the settings screen end to end under Robolectric. The main screen's menu item starts
 * SettingsActivity, whose preference fragment is found under android.R.id.content and then tapped
 * row by row through its list. Each tap is checked by what it leaves behind: a toast, a stored
 * preference, emptied search suggestions or the next started intent. All taps share one fragment
 * and one activity. Logout comes last because it finishes the settings screen and empties the
 * default preferences that the night-mode step wrote.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.widget.ListView;

import com.jalnotor.condor.activities.AboutActivity_;
import com.jalnotor.condor.activities.LoginActivity;
import com.jalnotor.condor.activities.LoginActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.SettingsActivity;
import com.jalnotor.condor.tools.DataContainer_;

import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from the main screen's menu: night mode, clear history, about and
 * logout.
 */
public class SettingsTest extends CondorTestBase {

    @Test
    public void settingsFromTheMenuSwitchNightModeAndRunTheirHandlers() throws Exception {
        tweet("alice", "Hello from alice");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        // Waits for the timeline so that sign-in and the first load have settled before the menu
        // is used.
        waitFor(() -> visibleTexts(main).contains("Hello from alice"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a started activity, so the captured intent is replayed here to
        // build the settings screen.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        System.out.println("Settings: " + visibleTexts(settings));
        // Counts the top-level entries of the preference screen, so adding or removing a
        // preference changes this number.
        assertEquals(8, fragment.getPreferenceScreen().getPreferenceCount());

        // The tap stores the night-mode key in the default shared preferences. The fresh main
        // screen built below must then use the night colors for its window and card backgrounds.
        click(fragment, R.string.pref_night_mode);
        assertEquals(settings.getString(R.string.prefs_night_mode_change), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(settings.getString(R.string.pref_night_mode), false));
        MainActivity_ night = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(() -> visibleTexts(night).contains("Hello from alice"));
        assertEquals(settings.getColor(R.color.night_mode_background), ((ColorDrawable) night.getWindow().getDecorView().getBackground()).getColor());
        CardView card = (CardView) night.findViewById(R.id.layoutRoot);
        assertEquals(settings.getColor(R.color.night_mode_card_background), card.getCardBackgroundColor().getDefaultColor());

        // Adds one search entry first, so the empty suggestion list afterwards shows that the
        // clear removed something.
        DataContainer_.getInstance_(settings).addSearchHistory("condor");
        click(fragment, R.string.pref_clear_history);
        assertTrue(DataContainer_.getInstance_(settings).getListSuggestions().isEmpty());
        assertEquals(settings.getString(R.string.pref_clear_history_success), ShadowToast.getTextOfLatestToast());

        click(fragment, R.string.pref_about);
        assertEquals(AboutActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(fragment, R.string.pref_logout);
        Intent logout = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra(LoginActivity.INTENT_LOGOUT, false));
        assertTrue(settings.isFinishing());
        Robolectric.buildActivity(LoginActivity_.class, logout).setup();
        // The sign-in screen does the logout work asynchronously, so this polls until the Twitter
        // session and every default preference are gone.
        waitFor(() -> TwitterCore.getInstance().getSessionManager().getActiveSession() == null
                && PreferenceManager.getDefaultSharedPreferences(settings).getAll().isEmpty());
    }

    /** Clicks the preference's row in the settings list, as a tap does. */
    private static void click(PreferenceFragment fragment, int key) {
        // Rows are matched by identity against the adapter's items, so the preference must appear
        // in the fragment's own list. A key that is not listed falls through to the AssertionError
        // below instead of clicking a wrong row.
        Preference preference = fragment.findPreference(fragment.getString(key));
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // Only the position identifies the row; no child view or row id is passed.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }
}
