/*
 * Covers the ways a session ends: a sign-in the server refuses, and logout from the settings.
 * Before logging out, the logout test fills every store the sign-out must clear: the user
 * extension in preferences, stored tweets in Realm and the search history. It then calls the
 * logout preference's click listener directly and replays the sign-in intent that was started.
 * After the wait it checks that each store is empty, and that a second account signed in on the
 * same run starts from nothing.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.jalnotor.condor.activities.*;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.tools.DataContainer_;
import com.jalnotor.helpers.android.PrefsManager;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A refused sign-in, and the sign-out from the settings. */
public class SignInOutTest extends CondorTestBase {

    @Test
    public void refusedSignInToastsAndStaysOnTheSignInScreen() throws Exception {
        // Sets the token property to a value the sign-in refuses, as the toast and the null
        // session asserted below show.
        System.setProperty("twitter.login.token", "not a token");
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        // The refusal arrives asynchronously, so the test waits for any toast before checking its
        // text.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(login.getString(R.string.tweet_login_error), ShadowToast.getTextOfLatestToast());
        // With no started activity, the sign-in screen has not moved on to the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
    }

    @Test
    public void logoutFromSettingsClearsPrefsRealmAndSession() throws Exception {
        tweet("alice", "Hello from alice");
        follow(ME, "alice");
        Activity login = login();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor(() -> visibleTexts(main.get()).contains("Hello from alice"));
        // Shows that the user extension belongs to the signed-in account before logout, so its
        // absence afterwards proves logout removed it.
        assertEquals(idOf(ME),
                DataContainer_.getInstance_(login).getUserExtension().userId);
        DataContainer_.getInstance_(login).addSearchHistory("condor");

        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, TweetCardTest.opened(main.get(), SettingsActivity.class)).setup().get();
        Preference logout = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(settings.getString(R.string.pref_logout));
        // Calls the listener directly instead of tapping the row, so no list lookup like the one
        // in SettingsTest is needed.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);

        Intent next = TweetCardTest.opened(settings, LoginActivity_.class);
        // The logout intent must carry the logout flag, and the settings screen must already be
        // finishing.
        assertTrue(next.getBooleanExtra(LoginActivity.INTENT_LOGOUT, false) && settings.isFinishing());
        // The cleared task takes the main screen, and its Realm, with it.
        main.pause().stop().destroy();
        Robolectric.buildActivity(LoginActivity_.class, next).setup();
        waitFor(() -> TwitterCore.getInstance().getSessionManager().getActiveSession() == null);

        // The user extension key must be gone from preferences once the session is cleared.
        assertNull(PrefsManager.getString("PREFS_USER_EXTENSION", null));
        Realm realm = RealmGuardian.getRealm(main.get());
        // A fresh Realm opened after the main screen was destroyed must hold no tweets at all.
        assertEquals(0, realm.where(RealmTweet.class).findAll().size());
        realm.close();

        // A second user signed in on the same run sees their own timeline and no old history.
        tweet("carol", "Hello from carol");
        follow("bob", "carol");
        // Switches the token property so the next sign-in is made as bob, who follows carol but
        // not alice.
        System.setProperty("twitter.login.token", "bob");
        MainActivity_ second = signIn();
        waitFor(() -> visibleTexts(second).contains("Hello from carol"));
        assertFalse(visibleTexts(second).contains("Hello from alice"));
        assertTrue(DataContainer_.getInstance_(second).getListSuggestions().isEmpty());
    }
}
