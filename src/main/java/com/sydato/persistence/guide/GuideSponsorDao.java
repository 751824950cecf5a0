/*
 * Maps GuideSponsor entities to and from the guidebook_sponsor table, each row holding a guide id
 * and three text fields: name, image and link. The greenDAO base class calls bindValues to write
 * an entity into a prepared statement, readKey and readEntity to rebuild entities from cursor
 * rows, and updateKeyAfterInsert to store the generated id. Properties ordinals, createTable
 * column order, bind indices and cursor offsets must stay aligned, and null fields round-trip as
 * SQL NULL.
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
 * DAO for table "guidebook_sponsor" (sponsor banners).
 */
public class GuideSponsorDao extends AbstractDao<GuideSponsor, Long> {

    public static final String TABLENAME = "guidebook_sponsor";

    /**
     * Handed to entities in attachEntity; null when built with the single-argument constructor, so
     * such entities throw DaoException on delete, update or refresh.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideSponsor.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * guideId is an Integer, unlike the Long id, yet it is stored in an INTEGER column; it is
         * written with bindLong and read back with getInt.
         */
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Image = new Property(3, String.class, "image", false, "image");
        public final static Property Link = new Property(4, String.class, "link", false, "link");
    }

    public GuideSponsorDao(DaoConfig config) {
        super(config);
    }

    public GuideSponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, making the call harmless
        // on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column aliases SQLite's rowid, so inserting with a null id lets the database
        // assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_sponsor\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"image\" TEXT," + // 3: image
                "\"link\" TEXT);"); // 4: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_sponsor\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideSponsor entity) {
        // The reused statement is cleared first so that each null field skipped below is stored as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer unboxes and widens to long for binding; for example 7 binds as 7L.
            stmt.bindLong(2, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            // name, image and link bind as TEXT; a null value skips its index and the column stays
            // NULL.
            stmt.bindString(3, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload on a raw Android statement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideSponsor entity) {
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
    }

    @Override
    protected final void attachEntity(GuideSponsor entity) {
        super.attachEntity(entity);
        // Supplies the session that the entity's delete, update and refresh calls need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideSponsor readEntity(Cursor cursor, int offset) {
        // Argument order id, guideId, name, image, link must match the column order, or values
        // land in the wrong fields.
        GuideSponsor entity = new GuideSponsor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // link
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideSponsor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideSponsor entity, long rowId) {
        // Writes the generated row id back so later calls on this entity reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideSponsor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideSponsor entity) {
        // Null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
