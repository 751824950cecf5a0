/*
 * Stores the chat token and the push token under two keys of one private preferences file. Each
 * write uses apply, which saves to disk in the background while later reads in this process
 * already see the new value. getToken returns null when nothing was stored or after clearToken.
 */
package com.sydato.chat.chatmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chat access token and the device's push token in SharedPreferences.
 */
public class SharedPreferencesChatManagerPersister {

    private static final String PREFS_NAME = "ChatManager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private final SharedPreferences prefs;

    public SharedPreferencesChatManagerPersister(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public void setPushToken(String pushToken) {
        prefs.edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public void clearToken() {
        // Removes only the chat token; the push token stays.
        prefs.edit().remove(KEY_TOKEN).apply();
    }
}
