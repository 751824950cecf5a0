/*
 * Converts rows of table guidebook_tourstoppoint, each a ranked coordinate pair tied to a stop id,
 * to GuideTourStopPoint objects and back for greenDAO's AbstractDao. Writes go through bindValues,
 * which puts the five fields into statement parameters 1 to 5. Reads go through readEntity, which
 * takes the same five fields from cursor columns offset to offset plus 4. Inserted points receive
 * their SQLite row id as their id. Attached points receive the session so their own delete, update
 * and refresh reach this DAO.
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
 * DAO for table "guidebook_tourstoppoint" (path points leading to a stop).
 */
public class GuideTourStopPointDao extends AbstractDao<GuideTourStopPoint, Long> {

    public static final String TABLENAME = "guidebook_tourstoppoint";

    /**
     * This stays null with the config-only constructor. In that case attachEntity passes null on,
     * and the point's active operations throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTourStopPoint.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The Property ordinals 0 to 4 are the cursor offsets used below and the CREATE TABLE
         * column order. Bind indexes are the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property StopId = new Property(1, Long.class, "stopId", false, "stop_id");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "rank");
        /**
         * Latitude and longitude are held as Double and stored in REAL columns, so they keep their
         * fractional digits.
         */
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "longitude");
    }

    public GuideTourStopPointDao(DaoConfig config) {
        super(config);
    }

    public GuideTourStopPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        // Passing true adds IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstoppoint\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"stop_id\" INTEGER," + // 1: stopId
                "\"rank\" INTEGER," + // 2: rank
                "\"latitude\" REAL," + // 3: latitude
                "\"longitude\" REAL);"); // 4: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourstoppoint\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStopPoint entity) {
        // Without clearing, a reused statement would keep the previous point's values in any slot
        // whose field is null now. With clearing, a null latitude is stored as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(3, rank);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // A null check comes before each bind, so a point with no coordinates is still
            // written. Its row gets NULL in both REAL columns.
            stmt.bindDouble(4, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStopPoint entity) {
        // The platform SQLiteStatement variant has the same five binds in the same order, so it
        // has to change together with the one above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(3, rank);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
    }

    @Override
    protected final void attachEntity(GuideTourStopPoint entity) {
        // The base class attaches the entity first, and then the session goes to the entity so it
        // can fetch its GuideTourStopPointDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at the offset is read. A NULL there yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStopPoint readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal. For example, with offset 2 the stopId comes
        // from column 3 and longitude from column 6, and each SQL NULL stays a Java null.
        GuideTourStopPoint entity = new GuideTourStopPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stopId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rank
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4) // longitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStopPoint entity, int offset) {
        // This overwrites every field of an existing point from the row, including clearing a
        // field to null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopPoint entity, long rowId) {
        // The row id SQLite assigned becomes the point's id, because INTEGER PRIMARY KEY aliases
        // the row id. That same value is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStopPoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourStopPoint entity) {
        // This is true only once an id is set, either by the caller or after an insert through
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
