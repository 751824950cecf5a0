/*
 * Maps GuideTourMediaTrack objects, each a name with a tour id, to the three-column
 * guidebook_tourmediatrack table for greenDAO's AbstractDao. AbstractDao issues the SQL and calls
 * back into the bind, read and key methods here. Column positions 0 to 2 are shared by Properties,
 * createTable, bindValues (indexes 1 to 3) and readEntity (offset plus 0 to 2), so they must
 * change together.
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
 * DAO for table "guidebook_tourmediatrack" (audio tracks of a tour).
 */
public class GuideTourMediaTrackDao extends AbstractDao<GuideTourMediaTrack, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "guidebook_tourmediatrack";

    /**
     * Handed to each entity in attachEntity. It is null under the config-only constructor, and
     * entities then stay detached.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTourMediaTrack.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * tour_id is a plain INTEGER column with no foreign-key clause in createTable.
         */
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tour_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
    }

    public GuideTourMediaTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTourMediaTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting NULL into the INTEGER PRIMARY KEY id makes SQLite pick the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourmediatrack\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tour_id\" INTEGER," + // 1: tourId
                "\"name\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourmediatrack\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMediaTrack entity) {
        // Resets all parameters to NULL, so an unset field below cannot carry over a value from a
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /**
     * Binds the same values for Android's SQLiteStatement; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourMediaTrack entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void attachEntity(GuideTourMediaTrack entity) {
        super.attachEntity(entity);
        // Sets the entity's own DAO reference so that its delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMediaTrack readEntity(Cursor cursor, int offset) {
        // With offset 4, id is read from column 4 and name from column 6. NULL columns become null
        // fields.
        GuideTourMediaTrack entity = new GuideTourMediaTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMediaTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourMediaTrack entity, long rowId) {
        // Copies the SQLite-assigned row id, so a track inserted with a null id and stored as row
        // 3 then reports 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMediaTrack entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourMediaTrack entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
