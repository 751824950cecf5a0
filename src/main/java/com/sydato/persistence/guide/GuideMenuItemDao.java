/*
 * Maps GuideMenuItem objects to rows of the guidebook_menuitem SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. Columns run id, guideId, name, url, purpose, rank. The
 * Properties ordinals, createTable, the bind indexes (ordinal plus one) and the cursor offsets
 * must all keep that order. Inserts bind the entity's fields and then copy the generated row id
 * back. attachEntity passes this DAO's session to GuideMenuItem.__setDaoSession, which fetches the
 * menu-item DAO from it so the entity can delete, update and refresh itself.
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
 * DAO for table "guidebook_menuitem" (drawer menu items).
 */
public class GuideMenuItemDao extends AbstractDao<GuideMenuItem, Long> {

    /**
     * Kept equal to the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "guidebook_menuitem";

    /**
     * Null with the one-argument constructor; entities attached by such a DAO get no DAO of their
     * own, and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideMenuItem.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark id as the key column; ordinals double as cursor
         * offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        /**
         * url and purpose are plain TEXT columns with no constraint, so either may be null.
         */
        public final static Property Url = new Property(3, String.class, "url", false, "url");
        public final static Property Purpose = new Property(4, String.class, "purpose", false, "purpose");
        public final static Property Rank = new Property(5, Integer.class, "rank", false, "rank");
    }

    public GuideMenuItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so attachEntity can give it to each GuideMenuItem.
     */
    public GuideMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the statement a no-op on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "id" INTEGER PRIMARY KEY is the SQLite row id, assigned by SQLite when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_menuitem\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"url\" TEXT," + // 3: url
                "\"purpose\" TEXT," + // 4: purpose
                "\"rank\" INTEGER);"); // 5: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes execSQL fail if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_menuitem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMenuItem entity) {
        // A reused statement may still hold values from a previous entity, so bindings are cleared
        // first. Fields that are null are then skipped and stay SQL NULL. For example, url "a"
        // with purpose null binds parameter 4 and leaves parameter 5 NULL.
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
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(5, purpose);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            // rank widens from Integer to long for binding.
            stmt.bindLong(6, rank);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // Same binding as the DatabaseStatement overload, for SQLiteStatement; keep the indexes
        // identical.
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
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(5, purpose);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(6, rank);
        }
    }

    @Override
    protected final void attachEntity(GuideMenuItem entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session; a null session leaves the entity detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key read from the first column of this entity's span; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        // Creates a new entity from columns offset to offset+5, each NULL becoming null; with
        // offset 6, rank comes from column 11.
        GuideMenuItem entity = new GuideMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // purpose
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        // Updates an existing entity in place from the row, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurpose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRank(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // Stores the SQLite-assigned row id so the entity is keyed from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideMenuItem entity) {
        // Requires a non-null entity, since it calls getId directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks GuideMenuItem as mutable, so greenDAO may set fields such as the generated key
        // after insert.
        return true;
    }

}
