/*
 * Holds the user's extra data and the search history in memory as one shared bean, and persists
 * both as JSON through PrefsManager and Gson. loadData must run first to restore them; until then
 * the history is empty and getUserExtension hands out a fresh empty object. The bean also lazily
 * reads a comma-separated asset list for random picks. logout wipes prefs, Realm and the Twitter
 * session.
 */
package com.jalnotor.condor.tools;

import android.content.Context;

import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.UserExtension;
import com.jalnotor.helpers.android.PrefsManager;
import com.jalnotor.helpers.android.RandomExtension;
import com.jalnotor.helpers.android.Strings;
import com.google.gson.Gson;
import com.twitter.sdk.android.Twitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DataContainer {

    /**
     * Adding a 25th distinct query drops the oldest one.
     */
    public static final int HISTORY_MAX_SIZE = 24;
    private static final String PREFS_USER_EXTENSION = "PREFS_USER_EXTENSION";
    private static final String PREFS_SEARCH_HISTORY = "PREFS_SEARCH_HISTORY";

    private UserExtension userExtension;

    private List<String> listAwesomeStuff;

    private List<String> listSearchHistory = new ArrayList<>();

    public void loadData() {
        String userAsJson = PrefsManager.getString(PREFS_USER_EXTENSION, null);
        if (userAsJson != null) {
            Gson gson = new Gson();
            userExtension = gson.fromJson(userAsJson, UserExtension.class);
        }
        String historyAsJson = PrefsManager.getString(PREFS_SEARCH_HISTORY, null);
        if (historyAsJson != null) {
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that add,
            // remove and clear can change.
            listSearchHistory = new ArrayList<>(Arrays.asList(new Gson().fromJson(historyAsJson, String[].class)));
        }
    }

    /**
     * Save the UserExtension object in the cache.
     */
    @Background
    public void saveUserExtensionInBackground() {
        saveUserExtension();
    }

    /**
     * Really saving the UserExtension object in the cache.
     */
    public void saveUserExtension() {
        // Nothing is written until getUserExtension or loadData has created an object.
        if (userExtension != null) {
            Gson gson = new Gson();
            String json = gson.toJson(userExtension);
            PrefsManager.edit(PREFS_USER_EXTENSION, json);
        }
    }

    public UserExtension getUserExtension() {
        // Callers edit the returned object in place and then call a save method to persist it.
        if (userExtension == null)
            userExtension = new UserExtension();
        return userExtension;
    }

    /**
     * Clears preferences and what this container holds of them, then Realm, then the Twitter
     * session.
     */
    public void logout(Context context) {
        // Removing the cache
        PrefsManager.clearAll();
        // The in-memory copies are reset as well, so later reads match the emptied prefs.
        userExtension = null;
        listSearchHistory.clear();
        // Removing all from realm
        RealmGuardian.clearAllData(context);
        // Killing the session
        Twitter.getSessionManager().clearActiveSession();
    }

    public List<String> getListAwesomeStuff(Context context) {
        if (listAwesomeStuff == null) {
            // Getting the awesome stuff
            try {
                // Splits on commas with no trimming, so "a, b" gives "a" and " b". The resulting
                // list is fixed-size.
                listAwesomeStuff = Arrays.asList(Strings.getStringFromAssets(context, "data/awesomeness.txt").split(","));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An IOException leaves the field null. The empty list stored instead is cached, so
            // the asset is not read again.
            if (listAwesomeStuff == null)
                listAwesomeStuff = new ArrayList<>();
        }
        return listAwesomeStuff;
    }

    public String getRandomAwesomeness(Context context) {
        List<String> awesomeStuff = getListAwesomeStuff(context);
        // With no entries, the current time in milliseconds is returned as text.
        return awesomeStuff.isEmpty() ? Long.toString(System.currentTimeMillis()) : RandomExtension.getRandomElementOfList(awesomeStuff);
    }

    /**
     * Add a new search query in the search history
     *
     * @param search search query
     */
    public void addSearchHistory(String search) {
        // Preventing duplicates
        if (listSearchHistory.contains(search)) {
            // A repeated query keeps its old position, and nothing is written.
            return;
        }

        Gson gson = new Gson();
        listSearchHistory.add(search);

        // Dropping the oldest entry
        if (listSearchHistory.size() > HISTORY_MAX_SIZE) {
            // Index 0 holds the oldest query because new queries are appended. For example, 24
            // entries plus one gives 25, so the first is removed.
            listSearchHistory.remove(0);
        }

        String historyAsJson = gson.toJson(listSearchHistory);
        PrefsManager.edit(PREFS_SEARCH_HISTORY, historyAsJson);
    }

    /**
     * Clear search history
     */
    public void clearHistory() {
        Gson gson = new Gson();
        listSearchHistory.clear();

        String historyAsJson = gson.toJson(listSearchHistory);
        // Stores an empty JSON array rather than removing the key, so loadData restores an empty
        // history.
        PrefsManager.edit(PREFS_SEARCH_HISTORY, historyAsJson);
    }

    /**
     * Get search history list
     *
     * @return search history list
     */
    public List<String> getListSuggestions() {
        // Returns a copy, so callers cannot change the stored history.
        return new ArrayList<>(listSearchHistory);
    }

}
