package com.jalnotor.condor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.AboutActivity_;
import com.jalnotor.condor.activities.LoginActivity_;
import com.jalnotor.condor.tools.DataContainer_;
import com.jalnotor.helpers.android.UIHelper;

/**
 * Builds the settings screen from the settings XML and attaches actions to four of its
 * preferences: clearing history, logging out, opening the about screen, and a notice when night
 * mode changes. Each preference is looked up by a key from string resources, so every key must
 * exist in the XML or findPreference returns null and setting its listener throws.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        Preference historyPref = findPreference(getString(R.string.pref_clear_history));
        historyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearHistory();
                // Returning true marks the click as handled.
                return true;
            }
        });

        Preference logoutPref = findPreference(getString(R.string.pref_logout));
        logoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logout();
                return true;
            }
        });

        Preference aboutPref = findPreference(getString(R.string.pref_about));
        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                displayAbout();
                return true;
            }
        });

        Preference nightModePref = findPreference(getString(R.string.pref_night_mode));
        nightModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UIHelper.toast(getActivity(), getString(R.string.prefs_night_mode_change));
                return true;
            }
        });
    }

    /**
     * This class has no AndroidAnnotations enhancement, so it fetches the generated DataContainer
     * singleton directly instead of having it injected.
     */
    private void clearHistory() {
        DataContainer_.getInstance_(getActivity()).clearHistory();
        UIHelper.toast(getActivity(), getString(R.string.pref_clear_history_success));
    }

    private void logout() {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so the login screen becomes
        // the only activity left. The INTENT_LOGOUT extra passes true to that screen.
        Intent intent = new Intent(getActivity(), LoginActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_LOGOUT", true);
        getActivity().startActivity(intent);
        // Finishes the settings screen after starting the login screen.
        getActivity().finish();
    }

    private void displayAbout() {
        AboutActivity_.intent(getActivity()).start();
    }
}
