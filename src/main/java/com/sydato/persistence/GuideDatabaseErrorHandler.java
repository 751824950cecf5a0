/*
 * Checks a guide database with SQLite's integrity check and, on corruption, removes the whole
 * guide: its connection, its files and its cached manifest, then posts a GuideDeleted event.
 * Android calls onCorruption through the handler GuideDatabase passes when it opens the file.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sydato.persistence.events.GuideDeleted;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.io.File;

/**
 * Detects and clears a corrupt guide database. Clearing deletes the guide's bundle, so the guide
 * leaves the guide list and can be downloaded again.
 */
public class GuideDatabaseErrorHandler implements DatabaseErrorHandler {

    public static GuideDatabaseErrorHandler newInstance(Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        return new GuideDatabaseErrorHandler(context.getApplicationContext());
    }

    private final Context context;

    private GuideDatabaseErrorHandler(Context context) {
        this.context = context;
    }

    public boolean isCorrupted(SQLiteDatabase database) {
        // An integrity check that itself fails with SQLiteException is counted as corruption.
        try {
            return !database.isDatabaseIntegrityOk();
        } catch (SQLiteException e) {
            return true;
        }
    }

    /**
     * Expects a StandardDatabase and checks the raw connection inside it.
     */
    public boolean isCorrupted(Database database) {
        return isCorrupted(((StandardDatabase) database).getSQLiteDatabase());
    }

    public void resolveCorruption(SQLiteDatabase database) {
        String path = database.getPath();
        // The product identifier is the name of the folder holding the file, so
        // .../bundles/<id>/guide.db yields <id>.
        String productIdentifier = new File(path).getParentFile().getName();
        // The shared connection is closed and dropped before the bundle is deleted, so no later
        // session reuses a connection to removed files.
        GuideDatabase.close(path);
        GuideBundle.deleteGuide(productIdentifier, context);
        BundlePersistence.clearManifestCache(productIdentifier);
        new GuideDeleted(productIdentifier).post();
    }

    public void resolveCorruption(Database database) {
        resolveCorruption(((StandardDatabase) database).getSQLiteDatabase());
    }

    @Override
    public void onCorruption(SQLiteDatabase database) {
        resolveCorruption(database);
    }
}
