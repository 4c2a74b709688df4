/*
 * Places a SettingsFragment in the content area through the framework fragment manager rather than
 * the support one.
 */
package com.jalnotor.condor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalnotor.condor.fragments.SettingsFragment;

/**
 * Hosts the settings screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already holds the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
