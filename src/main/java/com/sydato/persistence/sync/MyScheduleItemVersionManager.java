package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers how far the user's schedule is synced: the last local edit version sent up, and the
 * last server version fetched. Clearing them (e.g. at sign-out) makes the next sync start over.
 */
public class MyScheduleItemVersionManager {

    private final String prefsName;
    private static final String KEY_UP = "last_synced_up";
    private static final String KEY_DOWN = "last_synced_down";
    private static final String KEY_NEXT = "next_version";

    public MyScheduleItemVersionManager() {
        this("my_schedule_sync");
    }

    /** The same bookkeeping kept in the named preferences, for another synced list. */
    protected MyScheduleItemVersionManager(String prefsName) {
        this.prefsName = prefsName;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public long getLastSyncedUp(Context context) {
        return prefs(context).getLong(KEY_UP, 0);
    }

    public void setLastSyncedUp(Context context, long version) {
        prefs(context).edit().putLong(KEY_UP, version).apply();
    }

    public long getLastSyncedDown(Context context) {
        return prefs(context).getLong(KEY_DOWN, 0);
    }

    public void setLastSyncedDown(Context context, long version) {
        prefs(context).edit().putLong(KEY_DOWN, version).apply();
    }

    public void clearLastSyncedUp(Context context) {
        prefs(context).edit().remove(KEY_UP).apply();
    }

    public void clearLastSyncedDown(Context context) {
        prefs(context).edit().remove(KEY_DOWN).apply();
    }

    /**
     * A new local edit version, above every one handed out before.
     */
    public synchronized long nextVersion(Context context) {
        long next = Math.max(prefs(context).getLong(KEY_NEXT, 1), getLastSyncedUp(context) + 1);
        prefs(context).edit().putLong(KEY_NEXT, next + 1).commit();
        return next;
    }
}
