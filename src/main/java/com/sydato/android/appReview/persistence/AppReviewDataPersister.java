/*
 * Stores how many sessions the user has added, and when the last one was added, in a private
 * SharedPreferences file; only the count is read back, and each write replaces both values
 * together.
 */
package com.sydato.android.appReview.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app-review counts in SharedPreferences.
 */
public class AppReviewDataPersister {

    private static final String PREFS_NAME = "app_review";
    private static final String KEY_SESSIONS_ADDED = "sessions_added";
    private static final String KEY_LAST_SESSION_ADDED = "last_session_added";

    private final SharedPreferences prefs;

    public AppReviewDataPersister(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getSessionsAdded() {
        // Returns 0 before the first write.
        return prefs.getInt(KEY_SESSIONS_ADDED, 0);
    }

    /**
     * Both values go through one editor; apply() updates the in-memory values at once and writes
     * to disk in the background.
     */
    public void setSessionsAdded(int count, long time) {
        prefs.edit().putInt(KEY_SESSIONS_ADDED, count).putLong(KEY_LAST_SESSION_ADDED, time).apply();
    }
}
