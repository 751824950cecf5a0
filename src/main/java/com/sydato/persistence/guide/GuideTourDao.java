/*
 * Maps GuideTour objects to rows of the guidebook_tour table for greenDAO's AbstractDao, which
 * runs the SQL and calls back into the methods here to bind, read and key entities. Column order
 * is the shared contract. The Properties ordinals, the createTable column list, the 1-based
 * indexes in both bindValues overloads and the cursor offsets in readEntity must all agree, so
 * moving or adding a column means editing every one of them. Null fields map to SQL NULL, and
 * Booleans are stored in INTEGER columns as 1 or 0.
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
 * DAO for table "guidebook_tour" (tours).
 */
public class GuideTourDao extends AbstractDao<GuideTour, Long> {

    /**
     * Matches the literal in createTable and dropTable; those are separate strings, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "guidebook_tour";

    /**
     * Null when the config-only constructor is used, in which case attachEntity leaves every
     * loaded entity detached.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideTour.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: the cursor reads the column at offset plus
         * this value, and bindValues binds it at this value plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        /**
         * Ordinal 5, so gpsDisabled is bound at index 6 and read from offset + 5.
         */
        public final static Property GpsDisabled = new Property(5, Boolean.class, "gpsDisabled", false, "gps_disabled");
        public final static Property Headline = new Property(6, String.class, "headline", false, "headline");
        public final static Property HeadlineDescription = new Property(7, String.class, "headlineDescription", false, "headline_description");
    }

    public GuideTourDao(DaoConfig config) {
        super(config);
    }

    public GuideTourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this on a database that already has the table is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY, so inserting NULL there makes SQLite assign a row id, which
        // updateKeyAfterInsert then copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"cover\" TEXT," + // 4: cover
                "\"gps_disabled\" INTEGER," + // 5: gpsDisabled
                "\"headline\" TEXT," + // 6: headline
                "\"headline_description\" TEXT);"); // 7: headlineDescription
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tour\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTour entity) {
        // Clearing first makes each null field below end up NULL instead of keeping a value bound
        // for an earlier entity on a reused statement.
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
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        Boolean gpsDisabled = entity.getGpsDisabled();
        if (gpsDisabled != null) {
            // A null value is left unbound, so true, false and null all survive a round trip.
            stmt.bindLong(6, gpsDisabled ? 1L: 0L);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(7, headline);
        }
 
        String headlineDescription = entity.getHeadlineDescription();
        if (headlineDescription != null) {
            stmt.bindString(8, headlineDescription);
        }
    }

    /**
     * Binds the same values for Android's SQLiteStatement; both overloads must bind the same
     * columns at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTour entity) {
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
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        Boolean gpsDisabled = entity.getGpsDisabled();
        if (gpsDisabled != null) {
            stmt.bindLong(6, gpsDisabled ? 1L: 0L);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(7, headline);
        }
 
        String headlineDescription = entity.getHeadlineDescription();
        if (headlineDescription != null) {
            stmt.bindString(8, headlineDescription);
        }
    }

    @Override
    protected final void attachEntity(GuideTour entity) {
        super.attachEntity(entity);
        // Handing over the session sets the entity's own DAO reference; without it the entity's
        // delete, update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTour readEntity(Cursor cursor, int offset) {
        // offset shifts every index, so a cursor whose tour columns start at 3 reads id from
        // column 3 and headline from column 9. gpsDisabled is true for any nonzero value, so a
        // stored 2 also reads as true.
        GuideTour entity = new GuideTour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // gpsDisabled
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headline
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // headlineDescription
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGpsDisabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHeadline(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadlineDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTour entity, long rowId) {
        // For example, a tour inserted with a null id that SQLite stores as row 42 afterwards
        // returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTour entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTour entity) {
        // This dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
