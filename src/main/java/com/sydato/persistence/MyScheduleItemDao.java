/*
 * Stores MyScheduleItem objects in the SQLite table "my_schedule_item" through greenDAO, one
 * column per field in the order listed in Properties. Two bindValues methods with identical bodies
 * write an entity into a statement, one for greenDAO's DatabaseStatement and one for Android's
 * SQLiteStatement; the readEntity pair and readKey go the other way, from cursor to entity. The
 * key is the INTEGER _id, which SQLite hands out on insert when it is null and which
 * updateKeyAfterInsert copies back into the entity.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "my_schedule_item". */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "my_schedule_item";

    /**
     * Ordinals set both the statement index (ordinal + 1) and the cursor position (offset +
     * ordinal): Version, ordinal 6, binds at 7 and is read from offset + 6.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "product_identifier");
        /**
         * Prior holds milliseconds as the entity keeps them; no conversion happens in this class.
         */
        public final static Property Prior = new Property(3, Long.class, "prior", false, "prior");
        public final static Property Hidden = new Property(4, Boolean.class, "hidden", false, "hidden");
        public final static Property Registered = new Property(5, Boolean.class, "registered", false, "registered");
        public final static Property Version = new Property(6, Long.class, "version", false, "version");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "timestamp");
    }

    public MyScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but product_identifier is INTEGER, the two booleans included, since SQLite
        // has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"my_schedule_item\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"guide_id\" INTEGER," +
                "\"product_identifier\" TEXT," +
                "\"prior\" INTEGER," +
                "\"hidden\" INTEGER," +
                "\"registered\" INTEGER," +
                "\"version\" INTEGER," +
                "\"timestamp\" INTEGER);");
    }

    /**
     * Mirrors the SQLiteStatement overload line for line; a change to one must go into both or the
     * two paths will write different columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyScheduleItem entity) {
        // Clears the earlier entity's values so a null field is written as NULL rather than left
        // over.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getGuideId() != null) {
            // The Integer guide id widens to long for binding and is read back with getInt.
            stmt.bindLong(2, entity.getGuideId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(3, entity.getProductIdentifier());
        }
        if (entity.getPrior() != null) {
            stmt.bindLong(4, entity.getPrior());
        }
        if (entity.getHidden() != null) {
            // hidden and registered go in as 1 or 0; a null Boolean leaves the column NULL, which
            // readEntity turns back into null rather than false.
            stmt.bindLong(5, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getRegistered() != null) {
            stmt.bindLong(6, entity.getRegistered() ? 1L : 0L);
        }
        if (entity.getVersion() != null) {
            stmt.bindLong(7, entity.getVersion());
        }
        if (entity.getTimestamp() != null) {
            stmt.bindLong(8, entity.getTimestamp());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getGuideId() != null) {
            stmt.bindLong(2, entity.getGuideId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(3, entity.getProductIdentifier());
        }
        if (entity.getPrior() != null) {
            stmt.bindLong(4, entity.getPrior());
        }
        if (entity.getHidden() != null) {
            stmt.bindLong(5, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getRegistered() != null) {
            stmt.bindLong(6, entity.getRegistered() ? 1L : 0L);
        }
        if (entity.getVersion() != null) {
            stmt.bindLong(7, entity.getVersion());
        }
        if (entity.getTimestamp() != null) {
            stmt.bindLong(8, entity.getTimestamp());
        }
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        MyScheduleItem entity = new MyScheduleItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        // Reading starts at offset so the entity can be taken from a wider row; each column is
        // null-checked so a NULL comes back as null, not 0 or false.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrior(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any non-zero value reads as true.
        entity.setHidden(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setRegistered(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // rowId is the _id, since an INTEGER PRIMARY KEY is the rowid; this holds too when the
        // entity already had an id, as SQLite stores that id as the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        // Null-safe, whereas hasKey below expects a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MyScheduleItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
