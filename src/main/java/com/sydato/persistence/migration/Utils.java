package com.sydato.persistence.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
}
