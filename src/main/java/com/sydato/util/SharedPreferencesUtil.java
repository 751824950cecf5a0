/*
 * Readers fall back to false or 0 when a key is absent. The one writer picks the typed put from
 * PREF_TYPE and saves with apply, so the caller does not wait for the disk write.
 */
package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the default shared preferences, or in a named preferences
 * file where one is given.
 */
public class SharedPreferencesUtil {

    /**
     * Tells setPreference which typed put to use for its untyped value.
     */
    public enum PREF_TYPE {
        BOOLEAN,
        LONG
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getDefault(context).getBoolean(key, false);
    }

    public static boolean getBooleanPreference(Context context, String fileName, String key) {
        // MODE_PRIVATE keeps the named file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static long getLongPreference(Context context, String key) {
        return getDefault(context).getLong(key, 0);
    }

    /**
     * BOOLEAN needs a Boolean value, and anything else, including null, throws; LONG takes any
     * Number, so an Integer 5 is stored as 5L.
     */
    public static void setPreference(Context context, String key, Object value, PREF_TYPE type) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        switch (type) {
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case LONG:
                editor.putLong(key, ((Number) value).longValue());
                break;
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        editor.apply();
    }

    public static void unSetPreference(Context context, String key) {
        getDefault(context).edit().remove(key).apply();
    }

    private static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
