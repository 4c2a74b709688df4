// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// static access to the application's default SharedPreferences.
package com.jalnotor.helpers.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsManager {

    private static SharedPreferences prefs;

    private PrefsManager() {
    }

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public static void edit(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void edit(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void clearAll() {
        prefs.edit().clear().apply();
    }
}
