/*
 * Opens guidebook.db through SQLiteOpenHelper and hands out sessions on it. A static
 * StandardDatabase is cached together with the context it was opened for; open reuses it unless it
 * is missing, closed or belongs to another application context.
 */
package com.sydato.persistence;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app database (not a guide's database). One connection is shared by the application; each
 * newAppSession is a fresh session on it, so rows written through one session are read by the
 * next.
 */
public class GuidebookDatabase {

    private static final String DATABASE_NAME = "guidebook.db";
    private static final int DATABASE_VERSION = 1;

    private static StandardDatabase database;
    private static Context openedFor;

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created, so the tables are made without IF NOT
            // EXISTS.
            DaoSession.createAllTables(new StandardDatabase(db), false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static void initialize(Application app) {
        open(app);
    }

    private static synchronized StandardDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // Comparing application contexts makes a different application object get its own
        // connection instead of the cached one.
        if (database == null || !database.isOpen() || openedFor != app) {
            database = new StandardDatabase(new OpenHelper(app).getWritableDatabase());
            openedFor = app;
        }
        return database;
    }

    private final StandardDatabase db;

    public GuidebookDatabase(Context context) {
        db = open(context);
    }

    public DaoSession newAppSession() {
        // Each session has no identity scope, so it reads rows afresh instead of reusing objects
        // another session loaded.
        return new DaoSession(db, IdentityScopeType.None);
    }
}
