/*
 * Maps GuidePoi objects to rows of the guidebook_poi SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id across seventeen columns. Several Java property names differ from their SQL
 * column names, and queries built from Properties use the column names given there. Booleans are
 * written as 1 or 0 into INTEGER columns and read back as any non-zero value meaning true. The
 * Properties ordinals, the createTable column list, the bind indexes 1 to 17 and the cursor
 * offsets 0 to 16 share one order, so every column change must be made in all of them. After an
 * insert the generated row id is copied into the entity, and attachEntity hands the entity this
 * DAO's session.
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
 * DAO for table "guidebook_poi" (points of interest).
 */
public class GuidePoiDao extends AbstractDao<GuidePoi, Long> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "guidebook_poi";

    /**
     * Null when the one-argument constructor is used; attachEntity passes it to entities as is.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuidePoi.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key; each ordinal is the column's position and its cursor
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        /**
         * importId is stored as TEXT and is not declared unique, so duplicates are accepted.
         */
        public final static Property ImportId = new Property(2, String.class, "importId", false, "import_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        /**
         * The Java name imageString maps to the column "image", so raw SQL must use the column
         * name.
         */
        public final static Property ImageString = new Property(5, String.class, "imageString", false, "image");
        /**
         * Boolean properties are kept in INTEGER columns as 1 or 0, or NULL when unset.
         */
        public final static Property AllowRating = new Property(6, Boolean.class, "allowRating", false, "allowRating");
        /**
         * The Java name allowAdd maps to the column "addToSchedule".
         */
        public final static Property AllowAdd = new Property(7, Boolean.class, "allowAdd", false, "addToSchedule");
        /**
         * deleted is an ordinary nullable column; nothing in this DAO filters rows on it.
         */
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "deleted");
        /**
         * Stored as TEXT, so last_updated sorts and compares as a string, not as a time.
         */
        public final static Property LastUpdatedString = new Property(9, String.class, "lastUpdatedString", false, "last_updated");
        /**
         * locationString, linkString and categories are single TEXT columns holding whatever
         * string the entity carries.
         */
        public final static Property LocationString = new Property(10, String.class, "locationString", false, "locations");
        public final static Property LinkString = new Property(11, String.class, "linkString", false, "links");
        public final static Property Label = new Property(12, String.class, "label", false, "label");
        public final static Property Rank = new Property(13, Integer.class, "rank", false, "rank");
        public final static Property Categories = new Property(14, String.class, "categories", false, "categories");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "thumbnail");
        /**
         * The Java name quickInfo maps to the column "cog_details".
         */
        public final static Property QuickInfo = new Property(16, String.class, "quickInfo", false, "cog_details");
    }

    public GuidePoiDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so attachEntity can pass it to each GuidePoi.
     */
    public GuidePoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true lets this run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "id" INTEGER PRIMARY KEY is SQLite's row id, so a NULL id on insert gets one assigned;
        // the other sixteen columns have no NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"import_id\" TEXT," + // 2: importId
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"image\" TEXT," + // 5: imageString
                "\"allowRating\" INTEGER," + // 6: allowRating
                "\"addToSchedule\" INTEGER," + // 7: allowAdd
                "\"deleted\" INTEGER," + // 8: deleted
                "\"last_updated\" TEXT," + // 9: lastUpdatedString
                "\"locations\" TEXT," + // 10: locationString
                "\"links\" TEXT," + // 11: linkString
                "\"label\" TEXT," + // 12: label
                "\"rank\" INTEGER," + // 13: rank
                "\"categories\" TEXT," + // 14: categories
                "\"thumbnail\" TEXT," + // 15: thumbnail
                "\"cog_details\" TEXT);"); // 16: quickInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoi entity) {
        // Clears values left by an earlier entity on a reused statement. Each null field below is
        // then skipped and stays SQL NULL. For example, description null with imageString "x"
        // leaves parameter 5 NULL and binds parameter 6.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one more than the property ordinal, running from 1 for id to 17 for
            // quickInfo.
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }
 
        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            // true binds 1L and false binds 0L; a null Boolean leaves the column NULL, which
            // readEntity turns back into null.
            stmt.bindLong(7, allowRating ? 1L: 0L);
        }
 
        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            // allowAdd is written to the "addToSchedule" column at index 8.
            stmt.bindLong(8, allowAdd ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // deleted is bound like the other flags: 1L, 0L or NULL.
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            // last_updated is bound as the entity's string unchanged.
            stmt.bindString(10, lastUpdatedString);
        }
 
        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }
 
        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(13, label);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            // rank widens from Integer to long.
            stmt.bindLong(14, rank);
        }
 
        String categories = entity.getCategories();
        if (categories != null) {
            stmt.bindString(15, categories);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            // quickInfo fills the last parameter, 17, for the "cog_details" column.
            stmt.bindString(17, quickInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoi entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; the indexes and boolean
        // encoding must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }
 
        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            // Same 1L or 0L encoding as the other overload, so rows read back the same whichever
            // statement type wrote them.
            stmt.bindLong(7, allowRating ? 1L: 0L);
        }
 
        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.bindLong(8, allowAdd ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(10, lastUpdatedString);
        }
 
        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }
 
        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(13, label);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(14, rank);
        }
 
        String categories = entity.getCategories();
        if (categories != null) {
            stmt.bindString(15, categories);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(17, quickInfo);
        }
    }

    @Override
    protected final void attachEntity(GuidePoi entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity once greenDAO has attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's span; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoi readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+16, mapping each NULL to null. Flags
        // use getShort(...) != 0, so a stored 2 reads as true and 0 as false. With offset 3, id
        // comes from column 3 and quickInfo from column 19.
        GuidePoi entity = new GuidePoi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // importId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageString
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allowRating
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allowAdd
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleted
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdatedString
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // locationString
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // linkString
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // label
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // rank
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // categories
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // quickInfo
        );
        // The entity is returned without a session; attaching happens separately through
        // attachEntity.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoi entity, int offset) {
        // Refills an existing entity in place from the row, with the same offsets and conversions
        // as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero value sets true, zero sets false and NULL sets null.
        entity.setAllowRating(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocationString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLinkString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLabel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // rank is read with getInt, matching the Integer property.
        entity.setRank(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCategories(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // quickInfo is read from offset+16, the "cog_details" column.
        entity.setQuickInfo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuidePoi entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later update and delete find
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoi entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuidePoi entity) {
        // Calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks GuidePoi as mutable, so greenDAO may set fields such as the generated key after
        // insert.
        return true;
    }

}
