/*
 * Attaches diagnostic custom keys to Crashlytics reports and logs caught exceptions as non-fatal
 * reports. The database overloads record the SQLite version and the output of an integrity check,
 * then the guide and event ids, and finally log the exception. The remaining setters each write
 * one or two keys. Every key is set before logException, so it travels with that report.
 */
package com.sydato.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class CrashlyticsUtil {

    /**
     * Take a GreenDao session and add the database to the CrashlyticsCore report;
     * Log the exception to the CrashlyticsCore as well.
     * @param session the GreenDao session whose database is reported.
     * @param exception the exception to log.
     */
    public static void sendDatabaseDebugReportForEvent(Database session, Exception exception, long guideId, long objectId) {
        // The session must be a non-null StandardDatabase. Another Database implementation throws
        // ClassCastException, and null throws NullPointerException. objectId is passed on as the
        // eventId argument.
        sendDatabaseDebugReportForEvent(((StandardDatabase)session).getSQLiteDatabase(), exception, guideId, objectId);
    }


    public static void sendDatabaseDebugReportForEvent(SQLiteDatabase database, Exception exception, long guideId, long eventId) {
        if (database != null) {
            try {
                setKeyGuideDatabaseVersion(database.getVersion());
                StringBuilder stringBuilder = new StringBuilder();
                // SQLite's integrity check returns result rows. These are dumped as text into the
                // builder and stored under DATABASE_ROW.
                Cursor cursor = database.rawQuery("PRAGMA integrity_check", null);
                try {
                    DatabaseUtils.dumpCursor(cursor, stringBuilder);
                } finally {
                    cursor.close();
                }
                Crashlytics.setString("DATABASE_ROW", stringBuilder.toString());
            } catch (SQLiteException e) {
                Crashlytics.setString("DATABASE_EX", Log.getStackTraceString(e));
            } catch (IllegalStateException ise) {
                Crashlytics.setString("DATABASE_EX", Log.getStackTraceString(ise));
            } finally {
                // The ids are always written and the exception is always logged, whatever the
                // diagnostics did. Ids of zero or less are skipped, leaving any earlier value in
                // place. The int cast keeps only the low 32 bits, so 4294967301 becomes 5.
                if (guideId > 0) {
                    setKeyGuideId((int) guideId);
                }

                if (eventId > 0) {
                    setKeyEventId(eventId);
                }
                Crashlytics.logException(exception);
                exception.printStackTrace();
            }
        } else {
            // With no database, the diagnostics are skipped but ids and logging behave the same.
            if (guideId > 0) {
                setKeyGuideId((int)guideId);
            }

            if (eventId > 0) {
                setKeyEventId(eventId);
            }

            Crashlytics.logException(exception);
            exception.printStackTrace();
        }
    }

    public static final String KEY_GUIDE_DATABASE_VERSION = "KEY_GUIDE_DATABASE_VERSION";
    public static final String KEY_COMMIT_HASH = "KEY_COMMIT_HASH";
    public static final String KEY_LAST_GBURL = "KEY_LAST_GBURL";
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";
    public static final String KEY_GUIDE_ID = "KEY_GUIDE_ID";
    public static final String KEY_OBJECT_TYPE = "KEY_OBJECT_TYPE";
    public static final String KEY_OBJECT_ID = "KEY_OBJECT_ID";

    public static void setKeyGuideDatabaseVersion(int version) {
        Crashlytics.setInt(KEY_GUIDE_DATABASE_VERSION, version);
    }

    public static void setKeyCommitHash(String commitHash) {
        Crashlytics.setString(KEY_COMMIT_HASH, commitHash);
    }

    public static void setKeyLastGbUrl(String lastGbUrl) {
        Crashlytics.setString(KEY_LAST_GBURL, lastGbUrl);
    }

    public static void setKeyEventId(long eventId) {
        Crashlytics.setLong(KEY_EVENT_ID, eventId);
    }

    public static void setKeyObjectIdAndType(long objectId, int objectType) {
        Crashlytics.setLong(KEY_OBJECT_ID, objectId);
        Crashlytics.setInt(KEY_OBJECT_TYPE, objectType);
    }

    public static void setKeyGuideId(int guideId) {
        Crashlytics.setInt(KEY_GUIDE_ID, guideId);
    }

    /**
     * A null or empty string is ignored. Text that does not parse as an int, such as "abc" or
     * "3000000000", has its error printed, and the key is left unchanged.
     */
    public static void setKeyGuideId(String guideId) {
        if (!TextUtils.isEmpty(guideId)) {
            try {
                Crashlytics.setInt(KEY_GUIDE_ID, Integer.parseInt(guideId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
