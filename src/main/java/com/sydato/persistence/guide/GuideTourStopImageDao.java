/*
 * Converts rows of table guidebook_tourstopimage to GuideTourStopImage objects and back, as
 * greenDAO's AbstractDao requires. On writes, bindValues copies an entity's four fields into a
 * prepared statement. On reads, readKey and readEntity build or refill entities from a cursor row.
 * After an insert, updateKeyAfterInsert stores the new row id in the entity, and attachEntity
 * hands the session to the entity. The column order 0 to 3 is shared by Properties, createTable,
 * the binders and the readers, so it must stay in step across all of them.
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
 * DAO for table "guidebook_tourstopimage" (stop images).
 */
public class GuideTourStopImageDao extends AbstractDao<GuideTourStopImage, Long> {

    public static final String TABLENAME = "guidebook_tourstopimage";

    /**
     * This is null when the DAO is built with the one-argument constructor. Entities attached then
     * get no DAO, and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTourStopImage.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position in a row and matches the CREATE
         * TABLE order. The last argument is the SQL column name, so stopId is stored as stop_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property StopId = new Property(1, Long.class, "stopId", false, "stop_id");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "rank");
        public final static Property Image = new Property(3, String.class, "image", false, "image");
    }

    public GuideTourStopImageDao(DaoConfig config) {
        super(config);
    }

    public GuideTourStopImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstopimage\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"stop_id\" INTEGER," + // 1: stopId
                "\"rank\" INTEGER," + // 2: rank
                "\"image\" TEXT);"); // 3: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourstopimage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStopImage entity) {
        // Clearing is needed because a statement can be reused. A null field skips its bind, so
        // that parameter must fall back to SQL NULL instead of keeping the previous entity's
        // value. Bind indexes are 1-based, one more than the Property ordinal.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStopImage entity) {
        // This mirrors the DatabaseStatement version for the platform SQLiteStatement, so a column
        // change must be made in both.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    protected final void attachEntity(GuideTourStopImage entity) {
        // The base class registers the entity first. The entity then gets the session and looks up
        // its own DAO through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStopImage readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal, and SQL NULL becomes a Java null rather
        // than 0. For example, with offset 4 the id comes from column 4 and image from column 7.
        GuideTourStopImage entity = new GuideTourStopImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stopId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rank
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStopImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopImage entity, long rowId) {
        // The id is declared INTEGER PRIMARY KEY, which SQLite makes an alias of the row id. An
        // image inserted with a null id therefore ends up holding the row id that SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStopImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourStopImage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
