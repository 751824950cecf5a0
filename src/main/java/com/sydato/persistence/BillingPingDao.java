/*
 * Maps BillingPing objects to and from the SQLite table billing_ping through greenDAO's
 * AbstractDao, keyed by a Long row id. The five columns keep one order across Properties,
 * createTable, both bindValues overloads and both readEntity methods. A change to any one of them
 * must be made in all of them.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/** DAO for table "billing_ping". */
public class BillingPingDao extends AbstractDao<BillingPing, Long> {

    public static final String TABLENAME = "billing_ping";

    /**
     * Each ordinal is both the cursor offset used in readEntity and the bind position minus one in
     * bindValues. For example, UserId has ordinal 3, is read at offset + 3 and is bound at
     * position 4.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property SpaceUid = new Property(2, String.class, "spaceUid", false, "space_uid");
        public final static Property UserId = new Property(3, String.class, "userId", false, "user_id");
        public final static Property StartTime = new Property(4, Date.class, "startTime", false, "start_time");
    }

    public BillingPingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, the statement is a no-op on an existing table. With AUTOINCREMENT,
     * SQLite does not hand out the ids of deleted rows again.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"billing_ping\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"product_identifier\" TEXT," +
                "\"space_uid\" TEXT," +
                "\"user_id\" TEXT," +
                "\"start_time\" INTEGER);");
    }

    /**
     * Binds one ping in column order, and a null field is written as SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BillingPing entity) {
        // Clearing first stops a value from a previously bound ping from staying in a column this
        // ping leaves null.
        stmt.clearBindings();
        // A null id leaves position 1 unbound, so SQLite assigns a new row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(2, entity.getProductIdentifier());
        }
        if (entity.getSpaceUid() != null) {
            stmt.bindString(3, entity.getSpaceUid());
        }
        if (entity.getUserId() != null) {
            stmt.bindString(4, entity.getUserId());
        }
        if (entity.getStartTime() != null) {
            // The start time is bound as milliseconds since the epoch.
            stmt.bindLong(5, entity.getStartTime().getTime());
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above, position for position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BillingPing entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(2, entity.getProductIdentifier());
        }
        if (entity.getSpaceUid() != null) {
            stmt.bindString(3, entity.getSpaceUid());
        }
        if (entity.getUserId() != null) {
            stmt.bindString(4, entity.getUserId());
        }
        if (entity.getStartTime() != null) {
            stmt.bindLong(5, entity.getStartTime().getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Builds the ping through its five-argument constructor, so the cursor offsets must follow
     * that constructor's parameter order.
     */
    @Override
    public BillingPing readEntity(Cursor cursor, int offset) {
        return new BillingPing(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    /**
     * Overwrites all five fields of an existing ping, turning NULL columns into null.
     */
    @Override
    public void readEntity(Cursor cursor, BillingPing entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    /**
     * Writes the row id SQLite assigned into the ping and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BillingPing entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BillingPing entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Reads the id without a null check, so the ping passed in must not be null, unlike with
     * getKey.
     */
    @Override
    public boolean hasKey(BillingPing entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO's update operations run on pings.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
