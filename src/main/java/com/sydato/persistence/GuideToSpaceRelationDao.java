/*
 * Maps GuideToSpaceRelation to the guide_to_space_relation table for greenDAO. createTable lays
 * down three columns, the two bindValues methods write an entity's fields into an insert or update
 * statement, and readKey and the two readEntity methods read a cursor row back. All of them share
 * one column order: _id, product_identifier, space_uids.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "guide_to_space_relation". */
public class GuideToSpaceRelationDao extends AbstractDao<GuideToSpaceRelation, Long> {

    public static final String TABLENAME = "guide_to_space_relation";

    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets read
         * below; _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property SpaceUids = new Property(2, String.class, "spaceUids", false, "space_uids");
    }

    public GuideToSpaceRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when an entity is inserted with
        // no id.
        db.execSQL("CREATE TABLE " + constraint + "\"guide_to_space_relation\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"product_identifier\" TEXT," +
                "\"space_uids\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideToSpaceRelation entity) {
        // Statement indexes start at 1, one above each property ordinal. Bindings are cleared
        // first so a null field is written as NULL instead of keeping the value bound for the
        // previous entity.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(2, entity.getProductIdentifier());
        }
        if (entity.getSpaceUids() != null) {
            stmt.bindString(3, entity.getSpaceUids());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideToSpaceRelation entity) {
        // Same binding as above, for a raw Android SQLiteStatement.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(2, entity.getProductIdentifier());
        }
        if (entity.getSpaceUids() != null) {
            stmt.bindString(3, entity.getSpaceUids());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public GuideToSpaceRelation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; each NULL column becomes a null
        // field.
        return new GuideToSpaceRelation(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, GuideToSpaceRelation entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUids(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideToSpaceRelation entity, long rowId) {
        // After an insert, the row id SQLite chose is written back into the entity, so later
        // updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideToSpaceRelation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideToSpaceRelation entity) {
        // A null id marks an entity not yet stored; greenDAO's save uses this to choose between
        // insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
