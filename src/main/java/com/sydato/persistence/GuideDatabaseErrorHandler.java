package com.sydato.persistence;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.io.File;

/**
 * Detects and clears a corrupt guide database. Clearing removes the database and the bundle's
 * manifest.json, so the guide is skipped until an update fetches every file again.
 */
public class GuideDatabaseErrorHandler implements DatabaseErrorHandler {

    public static GuideDatabaseErrorHandler newInstance(Context context, Class<? extends android.content.BroadcastReceiver> eventReminderReceiver) {
        return new GuideDatabaseErrorHandler();
    }

    private GuideDatabaseErrorHandler() {
    }

    public boolean isCorrupted(SQLiteDatabase database) {
        try {
            return !database.isDatabaseIntegrityOk();
        } catch (SQLiteException e) {
            return true;
        }
    }

    public boolean isCorrupted(Database database) {
        return isCorrupted(((StandardDatabase) database).getSQLiteDatabase());
    }

    public void resolveCorruption(SQLiteDatabase database) {
        String path = database.getPath();
        GuideDatabase.close(path);
        SQLiteDatabase.deleteDatabase(new File(path));
        new File(new File(path).getParentFile(), "manifest.json").delete();
        BundlePersistence.clearManifestCache(new File(path).getParentFile().getName());
    }

    public void resolveCorruption(Database database) {
        resolveCorruption(((StandardDatabase) database).getSQLiteDatabase());
    }

    @Override
    public void onCorruption(SQLiteDatabase database) {
        resolveCorruption(database);
    }
}
