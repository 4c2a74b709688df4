// Stand-in for Twitter's Android SDK (not served): keeps the active session in SharedPreferences
// and hands out the same object until another session is set or it is cleared.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SessionManager<T> {
    private static final String PREFS_NAME = "com.twitter.sdk.android:session_store";
    private static final String KEY_ACTIVE = "active_session";

    private final SharedPreferences prefs;
    private final Class<T> type;
    private final Gson gson = new Gson();
    private T active;

    public SessionManager(Context context, Class<T> type) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.type = type;
    }

    /** The stored session, or null when nobody is signed in. */
    public T getActiveSession() {
        String json = prefs.getString(KEY_ACTIVE, null);
        if (json == null) {
            active = null;
        } else if (active == null) {
            active = gson.fromJson(json, type);
        }
        return active;
    }

    public void setActiveSession(T session) {
        active = session;
        prefs.edit().putString(KEY_ACTIVE, gson.toJson(session)).commit();
    }

    public void clearActiveSession() {
        prefs.edit().remove(KEY_ACTIVE).commit();
    }
}
