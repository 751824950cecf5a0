package com.sydato.android.controller;

import android.content.Context;

/**
 * The user's Twitter session (the token and secret kept after signing in to Twitter).
 */
public class TwitterClient {

    private static final String PREFS_NAME = "TwitterClient";

    /**
     * Forgets the Twitter session, e.g. when the user signs out of the app.
     */
    public static void logout(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
