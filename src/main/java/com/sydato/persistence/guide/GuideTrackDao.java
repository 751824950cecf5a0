/*
 * Converts rows of table guidebook_track to GuideTrack objects and back for greenDAO's
 * AbstractDao. Each track has an integer guide id, a name, a color string and a rank. Statement
 * parameters 1 to 5 are filled by bindValues, and cursor columns offset to offset plus 4 are read
 * by readEntity; both follow the order set by Properties and createTable. An insert writes the new
 * row id back into the track's id. Attaching gives the track the session that its active-entity
 * methods need.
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
 * DAO for table "guidebook_track" (schedule tracks).
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "guidebook_track";

    /**
     * This is set only by the two-argument constructor. Without it, attached tracks cannot run
     * delete, update or refresh and throw DaoException instead.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * guideId is an Integer here, unlike the Long ids, so it is read with getInt and written
         * with bindLong after widening. For example, 42 is stored and read back as 42.
         */
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Color = new Property(3, String.class, "color", false, "color");
        public final static Property Rank = new Property(4, Integer.class, "rank", false, "rank");
    }

    public GuideTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the call do nothing if the table already exists. Passing false makes
        // the SQL fail in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_track\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"color\" TEXT," + // 3: color
                "\"rank\" INTEGER);"); // 4: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_track\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTrack entity) {
        // Bindings from an earlier track would otherwise stay on a reused statement. After
        // clearing, each null name, color or rank is stored as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // bindLong takes a long, so the Integer is unboxed and widened. The null check above
            // keeps a missing guide id from throwing on unboxing.
            stmt.bindLong(2, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(5, rank);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        // The SQLiteStatement overload has the same order and null handling as the
        // DatabaseStatement overload. Both must list the same five columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(5, rank);
        }
    }

    @Override
    protected final void attachEntity(GuideTrack entity) {
        // The session must reach the track after the base class registration, so that the track's
        // DAO lookup goes through the same session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0, so a missing id stays distinguishable
        // from id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        // Each constructor argument reads column offset plus its ordinal. For example, with offset
        // 5 the name comes from column 7 and rank from column 9; NULL columns become null fields.
        GuideTrack entity = new GuideTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        // This updates an existing track in place, field by field. The mapping matches the
        // constructor path, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // The row id becomes the id, because an INTEGER PRIMARY KEY column is SQLite's row id. A
        // track inserted with a null id thus gets its generated key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTrack entity) {
        // A track counts as keyed once its id is non-null, for instance after updateKeyAfterInsert
        // has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
