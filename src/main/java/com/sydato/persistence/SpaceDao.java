/*
 * Maps Space objects to rows of the SQLite table spaces for greenDAO. greenDAO calls these
 * overrides to create the table, bind an entity's fields into insert and update statements, and
 * rebuild entities from cursors. One fixed column order, 0 to 14, is shared by Properties,
 * createTable, both bindValues methods and both readEntity methods, and bind indices are those
 * positions plus one. Null fields are written as SQL NULL and read back as null, and Booleans
 * travel as 1 or 0. Entities that the DAO attaches receive its DaoSession, which enables Space's
 * delete, refresh and update.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "spaces". */
public class SpaceDao extends AbstractDao<Space, Long> {

    public static final String TABLENAME = "spaces";

    /**
     * Properties of entity Space.
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used in readEntity, and the column names must match
         * those written in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Owner = new Property(4, Integer.class, "owner", false, "OWNER");
        public final static Property Image = new Property(5, String.class, "image", false, "image");
        public final static Property UseGoogleMaps = new Property(6, Boolean.class, "useGoogleMaps", false, "use_google_maps");
        public final static Property SsoUrl = new Property(7, String.class, "ssoUrl", false, "sso_url");
        public final static Property IsGatedSso = new Property(8, Boolean.class, "isGatedSso", false, "is_gated_sso");
        public final static Property LastUpdated = new Property(9, String.class, "lastUpdated", false, "last_updated");
        public final static Property CustomAuthSocialProvider = new Property(10, String.class, "customAuthSocialProvider", false, "custom_auth_social_provider");
        public final static Property CustomAuthExtraData = new Property(11, String.class, "customAuthExtraData", false, "custom_auth_extra_data");
        /**
         * The field ssoLoginDisplayName lives in column social_provider_display_name, and
         * ssoLoginIcon on the next line in social_provider_display_login_icon, so queries must use
         * these column names rather than the JSON keys.
         */
        public final static Property SsoLoginDisplayName = new Property(12, String.class, "ssoLoginDisplayName", false, "social_provider_display_name");
        public final static Property SsoLoginIcon = new Property(13, String.class, "ssoLoginIcon", false, "social_provider_display_login_icon");
        public final static Property SchemaVersion = new Property(14, Integer.class, "schemaVersion", false, "schema_version");
    }

    /**
     * Stays null when built with the one-argument constructor; attachEntity then hands null to
     * every Space, leaving each detached.
     */
    private DaoSession daoSession;


    public SpaceDao(DaoConfig config) {
        super(config);
    }
    
    public SpaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing; without it, a second call makes SQLite
        // report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so an insert with a null
        // id gets a new row id, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"spaces\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"OWNER\" INTEGER," + // 4: owner
                "\"image\" TEXT," + // 5: image
                "\"use_google_maps\" INTEGER," + // 6: useGoogleMaps
                "\"sso_url\" TEXT," + // 7: ssoUrl
                "\"is_gated_sso\" INTEGER," + // 8: isGatedSso
                "\"last_updated\" TEXT," + // 9: lastUpdated
                "\"custom_auth_social_provider\" TEXT," + // 10: customAuthSocialProvider
                "\"custom_auth_extra_data\" TEXT," + // 11: customAuthExtraData
                "\"social_provider_display_name\" TEXT," + // 12: ssoLoginDisplayName
                "\"social_provider_display_login_icon\" TEXT," + // 13: ssoLoginIcon
                "\"schema_version\" INTEGER);"); // 14: schemaVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a missing table raises no error; every stored
        // space is lost when the table is dropped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"spaces\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Space entity) {
        // Clearing first matters when a statement is reused: any parameter not bound below is NULL
        // rather than a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are one-based, so ordinal 0 (id) binds at 1 and ordinal 14
            // (schemaVersion) at 15.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }
 
        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }
    }

    @Override
    protected final void attachEntity(Space entity) {
        // After the base class attaches the entity, passing this DAO's session lets the Space
        // resolve its SpaceDao for delete, refresh and update.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Space entity) {
        // Returns null both for a null entity and for one without an id, which is set only by a
        // caller or by updateKeyAfterInsert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Space entity) {
        // Expects a non-null entity; true once an id is present, whether set by the caller or
        // after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Space readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code reads a plain
        // row (offset 0) or a row whose spaces columns start later. Each column is checked with
        // isNull first because getLong, getInt and getShort return primitives and cannot report
        // NULL.
        Space entity = new Space( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // useGoogleMaps
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ssoUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isGatedSso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdated
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customAuthSocialProvider
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // customAuthExtraData
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ssoLoginDisplayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ssoLoginIcon
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // schemaVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Space entity, int offset) {
        // Overwrites the fifteen stored fields of an existing object in place, as Space.refresh
        // needs; iconImage, theme and loginIcon are not touched, so values from JSON survive a
        // refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUseGoogleMaps(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setSsoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A NULL is_gated_sso comes back as null, not false, and Space.isGatedSsoSpace unboxes
        // this flag whenever ssoUrl is non-empty.
        entity.setIsGatedSso(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCustomAuthSocialProvider(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCustomAuthExtraData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSsoLoginDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSsoLoginIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSchemaVersion(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, so the key is available without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Space entity, long rowId) {
        // Example: inserting a Space with a null id that SQLite stores as row 12 sets getId() to
        // 12 and returns 12 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    
    /**
     * Same mapping as the DatabaseStatement overload above, for a raw Android SQLiteStatement. Any
     * change to the columns or their order must be made in both overloads, in createTable, in
     * Properties and in both readEntity methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Space entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }
 
        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }
    }

}
