/*
 * Opens a guide's guide.db and runs POI queries on it. A static map keyed by absolute path keeps
 * one SQLiteDatabase per file: open reuses a live entry and reopens a missing or closed one, while
 * close removes the entry and closes it. Every query builds a new DaoSession over that shared
 * connection through getSession, and poiQueryBuilder composes the filters and ordering the POI
 * queries share.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A guide's guide.db. One connection per file is shared by the process; reopenDatabase drops it
 * after an update replaced the file, so the next session reads the new one.
 */
public class GuideDatabase {

    /**
     * Keys are absolute paths, so a relative and an absolute path to the same file share one
     * entry; reads and writes go through the synchronized open and close.
     */
    private static final Map<String, SQLiteDatabase> OPEN_DATABASES = new HashMap<>();

    /**
     * close runs first so open cannot hand back the old connection; the following open reads the
     * replaced file.
     */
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
            // Opened read-write with the guide error handler, which SQLite calls when it finds the
            // file corrupt.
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

    /**
     * The query's POIs, filtered by name when a search term is given, as rows of
     * id, name, label, thumbnail, addToDo.
     */
    public Cursor queryGuidePois(PoiQuery poiQuery, String term) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "name", "label", "thumbnail", "addToDo"});
        // One row per POI in the builder's order; an allowAdd of null or false becomes 0, and only
        // TRUE becomes 1.
        for (GuidePoi poi : poiQueryBuilder(poiQuery, term).list()) {
            cursor.addRow(new Object[]{poi.getId(), poi.getName(), poi.getLabel(), poi.getThumbnail(),
                    Boolean.TRUE.equals(poi.getAllowAdd()) ? 1 : 0});
        }
        return cursor;
    }

    public boolean queryGuidePoisThumbnailsExist(PoiQuery poiQuery) {
        QueryBuilder<GuidePoi> builder = poiQueryBuilder(poiQuery, null);
        // Counts only POIs whose thumbnail is neither null nor empty; the query's category filter
        // still applies, but no name term is used.
        builder.where(GuidePoiDao.Properties.Thumbnail.isNotNull(), GuidePoiDao.Properties.Thumbnail.notEq(""));
        return builder.count() > 0;
    }

    public boolean queryGuidePoiCategoryRankExists() {
        // True when any POI has a rank above 0; a guide whose ranks are all 0 or null counts as
        // unranked.
        return getSession().getGuidePoiDao().queryBuilder().where(GuidePoiDao.Properties.Rank.gt(0)).count() > 0;
    }

    private QueryBuilder<GuidePoi> poiQueryBuilder(PoiQuery poiQuery, String term) {
        QueryBuilder<GuidePoi> builder = getSession().getGuidePoiDao().queryBuilder();
        // Categories is matched as a substring with LIKE, so any POI whose categories text
        // contains the given value passes.
        if (poiQuery.category != null) {
            builder.where(GuidePoiDao.Properties.Categories.like("%" + poiQuery.category + "%"));
        }
        if (term != null) {
            builder.where(GuidePoiDao.Properties.Name.like("%" + term + "%"));
        }
        // Rank ordering applies only when the query is not alphabetical and ranks exist; name then
        // breaks ties, so ranks 2, 1, 1 with names B, C, A come out A, C, B.
        if (!poiQuery.alphabetical && poiQuery.rankExists) {
            builder.orderAsc(GuidePoiDao.Properties.Rank);
        }
        return builder.orderAsc(GuidePoiDao.Properties.Name);
    }
}
