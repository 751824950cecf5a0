package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.util.Util;

/**
 * Database helpers for guide and app database checks.
 */
public class Utils {

    /**
     * Number of tables in the database.
     */
    public static int tableCount(SQLiteDatabase database) {
        try (Cursor cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * At the first start with a user signed in: the schedule kept on the device from before it was
     * synced is sent to the server, so it enters the user's synced schedule.
     */
    public static void migrateToSyncDb(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        if (sessionState.isUserLoggedIn() && Util.doOnce("MIGRATE_TO_SYNC_DB", context)) {
            MyScheduleItemAsyncEdge.getInstance(context, sessionState, eventReminderReceiver).syncUp();
        }
    }
}
