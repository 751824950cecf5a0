/*
 * Maps GuideTourMedia objects to rows of the guidebook_tourmedia table for greenDAO's AbstractDao,
 * which runs the SQL and calls the bind, read and key methods here. Each row pairs a file with
 * track, stop and stop-point ids. These ids are held in plain INTEGER columns with no foreign-key
 * clauses. The row also has a plays_enroute flag stored as 1 or 0. The Properties ordinals, the
 * createTable column order, the 1-based bind indexes and the cursor offsets must stay aligned, so
 * a column change touches all four.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_tourmedia" (audio of a track per stop).
 */
public class GuideTourMediaDao extends AbstractDao<GuideTourMedia, Long> {

    /**
     * This is kept in step by hand with the table-name literals in createTable and dropTable.
     */
    public static final String TABLENAME = "guidebook_tourmedia";

    /**
     * Passed to each entity by attachEntity. It is null under the config-only constructor, which
     * leaves entities detached, so their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTourMedia.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "track_id");
        public final static Property TourStopId = new Property(2, Long.class, "tourStopId", false, "tour_stop_id");
        public final static Property TourStopPointId = new Property(3, Long.class, "tourStopPointId", false, "tour_stop_point_id");
        /**
         * Ordinal 4: bound at index 5 as 1 or 0 and read from offset + 4, where any nonzero value
         * reads as true.
         */
        public final static Property PlaysEnroute = new Property(4, Boolean.class, "playsEnroute", false, "plays_enroute");
        public final static Property File = new Property(5, String.class, "file", false, "file");
    }

    public GuideTourMediaDao(DaoConfig config) {
        super(config);
    }

    public GuideTourMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL inserted into the INTEGER PRIMARY KEY id makes SQLite choose the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourmedia\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"track_id\" INTEGER," + // 1: trackId
                "\"tour_stop_id\" INTEGER," + // 2: tourStopId
                "\"tour_stop_point_id\" INTEGER," + // 3: tourStopPointId
                "\"plays_enroute\" INTEGER," + // 4: playsEnroute
                "\"file\" TEXT);"); // 5: file
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourmedia\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMedia entity) {
        // Resets every parameter to NULL, so a null field below is stored as NULL rather than a
        // value left over from an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound for a new entity lets SQLite assign it; updateKeyAfterInsert then
        // stores the result.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.bindLong(3, tourStopId);
        }
 
        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.bindLong(4, tourStopPointId);
        }
 
        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            // A null value stays unbound, which keeps the flag three-valued.
            stmt.bindLong(5, playsEnroute ? 1L: 0L);
        }
 
        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(6, file);
        }
    }

    /**
     * For Android's SQLiteStatement type; it must bind exactly as the DatabaseStatement overload
     * does.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourMedia entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.bindLong(3, tourStopId);
        }
 
        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.bindLong(4, tourStopPointId);
        }
 
        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            stmt.bindLong(5, playsEnroute ? 1L: 0L);
        }
 
        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(6, file);
        }
    }

    @Override
    protected final void attachEntity(GuideTourMedia entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which sets its own DAO reference for delete, update
        // and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMedia readEntity(Cursor cursor, int offset) {
        // offset moves every index: with offset 2, id comes from column 2 and file from column 7.
        // A NULL in any column becomes a null field.
        GuideTourMedia entity = new GuideTourMedia( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tourStopId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // tourStopPointId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // playsEnroute
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // file
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMedia entity, int offset) {
        // Overwrites every field of an existing instance, using the same mapping as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTourStopId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTourStopPointId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPlaysEnroute(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourMedia entity, long rowId) {
        // rowId is the id SQLite assigned, so media inserted with a null id and stored as row 15
        // afterwards reports 15.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMedia entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourMedia entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
