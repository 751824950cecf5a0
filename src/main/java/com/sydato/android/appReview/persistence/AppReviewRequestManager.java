package com.sydato.android.appReview.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user does that may earn a request to review the app; here the sessions added to
 * the user's schedule.
 */
public class AppReviewRequestManager {

    private static final String PREFS_NAME = "app_review";
    private static final String KEY_SESSIONS_ADDED = "sessions_added";

    private static final AppReviewRequestManager INSTANCE = new AppReviewRequestManager();

    public static AppReviewRequestManager get() {
        return INSTANCE;
    }

    public void logSessionAdded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_SESSIONS_ADDED, prefs.getInt(KEY_SESSIONS_ADDED, 0) + 1).apply();
    }
}
