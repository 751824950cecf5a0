package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers how far the user's to-do lists are synced; clearing (e.g. at sign-out) makes the next
 * sync start over.
 */
public class TodoVersionManager {

    private static final String PREFS_NAME = "todo_sync";
    private static final String KEY_UP = "last_synced_up";
    private static final String KEY_DOWN = "last_synced_down";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearLastSyncedUp(Context context) {
        prefs(context).edit().remove(KEY_UP).apply();
    }

    public void clearLastSyncedDown(Context context) {
        prefs(context).edit().remove(KEY_DOWN).apply();
    }
}
