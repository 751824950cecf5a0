/*
 * Stores the current space uid under one key in the private "spaces" preferences file.
 */
package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the uid of the current space across launches.
 */
public class SharedPrefsCurrentSpacePersister {

    private static final String PREFS_NAME = "spaces";
    private static final String KEY_CURRENT_SPACE_UID = "current_space_uid";

    private final SharedPreferences preferences;

    public SharedPrefsCurrentSpacePersister(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getCurrentSpaceUid() {
        // Null until a uid has been stored.
        return preferences.getString(KEY_CURRENT_SPACE_UID, null);
    }

    public void setCurrentSpaceUid(String spaceUid) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        preferences.edit().putString(KEY_CURRENT_SPACE_UID, spaceUid).apply();
    }
}
