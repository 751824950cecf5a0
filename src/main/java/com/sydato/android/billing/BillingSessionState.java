/*
 * Holds the device's billing key in one process-wide instance. The key is loaded from
 * SharedPreferences as JSON when the instance is created, kept in memory, and written back on each
 * change. Every accessor is synchronized on the instance, so a read on any thread sees the latest
 * setKey.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * The device's billing key, kept in SharedPreferences so the device registers only once.
 */
public class BillingSessionState implements BillingKeyProvider {

    private static final String PREFS_NAME = "billing_session_state";
    private static final String KEY_BILLING_KEY = "billing_key";

    private static BillingSessionState instance;

    public static synchronized BillingSessionState getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton never holds
            // on to an Activity.
            instance = new BillingSessionState(context.getApplicationContext());
        }
        return instance;
    }

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private BillingKey key;

    private BillingSessionState(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the default null is parsed, Gson returns null, and hasKey stays
        // false until a key is set.
        key = gson.fromJson(preferences.getString(KEY_BILLING_KEY, null), BillingKey.class);
    }

    @Override
    public synchronized boolean hasKey() {
        return key != null;
    }

    @Override
    public synchronized void setKey(@Nullable BillingKey key) {
        // The in-memory copy changes at once; apply() saves to disk asynchronously.
        this.key = key;
        if (key == null) {
            // The entry is removed so that the next load finds no key.
            preferences.edit().remove(KEY_BILLING_KEY).apply();
        } else {
            preferences.edit().putString(KEY_BILLING_KEY, gson.toJson(key)).apply();
        }
    }

    @Override
    @Nullable
    public synchronized BillingKey getKey() {
        return key;
    }
}
