package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.guide.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A guide's guide.db. One connection per file is shared by the process; reopenDatabase drops it
 * after an update replaced the file, so the next session reads the new one.
 */
public class GuideDatabase {

    private static final Map<String, SQLiteDatabase> OPEN_DATABASES = new HashMap<>();

    public static void reopenDatabase(String path, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        close(path);
        open(path, context, eventReminderReceiver);
    }

    static synchronized void close(String path) {
        SQLiteDatabase database = OPEN_DATABASES.remove(new File(path).getAbsolutePath());
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    private static synchronized SQLiteDatabase open(String path, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        String key = new File(path).getAbsolutePath();
        SQLiteDatabase database = OPEN_DATABASES.get(key);
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(key, null, SQLiteDatabase.OPEN_READWRITE,
                    GuideDatabaseErrorHandler.newInstance(context, eventReminderReceiver));
            OPEN_DATABASES.put(key, database);
        }
        return database;
    }

    private final String path;
    private final Context context;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;

    public GuideDatabase(String path, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.path = path;
        this.context = context.getApplicationContext();
        this.eventReminderReceiver = eventReminderReceiver;
    }

    /**
     * A new session on the shared connection; opening may throw SQLiteException for a file that is
     * not a database.
     */
    public DaoSession getSession() {
        return new DaoSession(new StandardDatabase(open(path, context, eventReminderReceiver)), IdentityScopeType.None);
    }
}
