/*
 * Maps Guide objects to and from the guidebook_guide table for greenDAO's AbstractDao, keyed by
 * the Long id column. Each ordinal in Properties is also the field's cursor offset in readEntity
 * and, plus one, its binding index in bindValues. createTable lists the columns in that same
 * order. After an insert, updateKeyAfterInsert stores the new row id in the entity. attachEntity
 * hands entities this DAO's session so their own delete, update and refresh calls work.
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
 * DAO for table "guidebook_guide" (the guide itself, one row).
 */
public class GuideDao extends AbstractDao<Guide, Long> {

    /**
     * The same name is repeated as a literal in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "guidebook_guide";

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, so attachEntity passes null and entities remain detached.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Guide.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true. Ordinals must match the createTable
         * column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property OwnerId = new Property(3, Long.class, "ownerId", false, "owner_id");
        public final static Property Timezone = new Property(4, String.class, "timezone", false, "timezone");
        /**
         * The Boolean properties are stored in INTEGER columns as 0 or 1.
         */
        public final static Property AllowNotes = new Property(5, Boolean.class, "allowNotes", false, "allow_notes");
        public final static Property IsPreview = new Property(6, Boolean.class, "isPreview", false, "is_preview");
        public final static Property InviteOnly = new Property(7, Boolean.class, "inviteOnly", false, "invite_only");
        public final static Property LoginRequired = new Property(8, Boolean.class, "loginRequired", false, "login_required");
    }

    public GuideDao(DaoConfig config) {
        super(config);
    }

    public GuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so a row inserted with a null id
        // is given the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_guide\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_identifier\" TEXT," + // 1: productIdentifier
                "\"name\" TEXT," + // 2: name
                "\"owner_id\" INTEGER," + // 3: ownerId
                "\"timezone\" TEXT," + // 4: timezone
                "\"allow_notes\" INTEGER," + // 5: allowNotes
                "\"is_preview\" INTEGER," + // 6: isPreview
                "\"invite_only\" INTEGER," + // 7: inviteOnly
                "\"login_required\" INTEGER);"); // 8: loginRequired
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is a bare DROP TABLE "guidebook_guide", which fails if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_guide\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guide entity) {
        // Clearing first stops a reused statement from keeping an earlier entity's value at an
        // index that is skipped here for a null field. Skipped indexes are then bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding indexes start at 1, so each field's index is its Properties ordinal plus
            // one.
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(4, ownerId);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
 
        Boolean allowNotes = entity.getAllowNotes();
        if (allowNotes != null) {
            // Example: allowNotes set to false binds 0 at index 6; true binds 1; null leaves the
            // index unbound, which stores NULL.
            stmt.bindLong(6, allowNotes ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(7, isPreview ? 1L: 0L);
        }
 
        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.bindLong(8, inviteOnly ? 1L: 0L);
        }
 
        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.bindLong(9, loginRequired ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Guide entity) {
        // Same bindings as the DatabaseStatement overload above, but for Android's
        // SQLiteStatement. The two must stay in step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(4, ownerId);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
 
        Boolean allowNotes = entity.getAllowNotes();
        if (allowNotes != null) {
            stmt.bindLong(6, allowNotes ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(7, isPreview ? 1L: 0L);
        }
 
        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.bindLong(8, inviteOnly ? 1L: 0L);
        }
 
        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.bindLong(9, loginRequired ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Guide entity) {
        // Hands the entity this DAO's session; through __setDaoSession the entity then looks up
        // its own GuideDao for delete, update and refresh.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. Columns are read at
        // offset plus ordinal.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that NULL becomes null rather than whatever
        // getLong or getShort returns for NULL. Boolean columns decode as getShort != 0: 0 gives
        // false, and 1, or any other nonzero value, gives true.
        Guide entity = new Guide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ownerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timezone
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // allowNotes
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isPreview
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // inviteOnly
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // loginRequired
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        // Refills an existing instance in place, using the same offsets and decoding as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwnerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimezone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllowNotes(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsPreview(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setInviteOnly(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLoginRequired(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Guide entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Example: inserting a Guide with a null id
        // that gets row 5 leaves getId() returning 5, so later update and delete calls target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Guide entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Guide entity) {
        // Expects a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing Guide instances may be changed, for
        // example by setting the id through updateKeyAfterInsert.
        return true;
    }

}
