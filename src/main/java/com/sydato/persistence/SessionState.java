/*
 * Keeps the sign-in token in the "session_state" shared preferences so it outlives a restart. The
 * base state is seeded from the saved token on creation, and each later setData writes to
 * preferences before passing the token on.
 */
package com.sydato.persistence;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session state: the token is kept in SharedPreferences, so a signed-in user stays
 * signed in across restarts.
 */
public class SessionState extends BaseSessionState {

    private static final String PREFS_NAME = "session_state";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    private SessionState(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Calls the base setData, not this class's override, so loading the saved token does not
        // write it straight back.
        super.setData(preferences.getString(KEY_TOKEN, null));
    }

    public static void setInstance(Application app) {
        // The constructor is private, so this is the only way to create one.
        BaseSessionState.setInstance(new SessionState(app));
    }

    @Override
    public void setData(String token) {
        // A null token removes the key, so the next start reads null rather than an old token.
        if (token == null) {
            preferences.edit().remove(KEY_TOKEN).apply();
        } else {
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        super.setData(token);
    }
}
