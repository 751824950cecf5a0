/*
 * Maps GuideEvent objects to rows of the guidebook_event SQLite table for greenDAO's AbstractDao,
 * which decides when each method here is called. Properties fixes each field's column position and
 * column name. createTable lays the columns out in that same order, bindValues writes an entity
 * into a statement at position plus one, and both readEntity methods read a cursor row back at
 * offset plus position. Booleans are stored as INTEGER 1 or 0, and a null field stays SQL NULL in
 * both directions. After an insert the new row id is copied into the entity, and attachEntity
 * passes this DAO's session to attached entities.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_event".
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    /**
     * The same name is written as a literal in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "guidebook_event";

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * every entity.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It is the cursor index read at offset + n in
         * readEntity and, plus one, the statement index used in bindValues. The last argument is
         * the stored column name, which can differ from the field name: AllowAdd lives in
         * addToSchedule and QuickInfo in cog_details. Queries should therefore name columns
         * through these constants and not through field names. Id is the only property marked as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ImportId = new Property(2, String.class, "importId", false, "import_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property ImageString = new Property(5, String.class, "imageString", false, "image");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0 and read back by comparing
         * the stored number with zero.
         */
        public final static Property AllowRating = new Property(6, Boolean.class, "allowRating", false, "allowRating");
        public final static Property AllowAdd = new Property(7, Boolean.class, "allowAdd", false, "addToSchedule");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "deleted");
        public final static Property LastUpdatedString = new Property(9, String.class, "lastUpdatedString", false, "last_updated");
        public final static Property LocationString = new Property(10, String.class, "locationString", false, "locations");
        public final static Property LinkString = new Property(11, String.class, "linkString", false, "links");
        /**
         * Start, end and registration-start times are kept as TEXT exactly as the entity holds
         * them, and nothing in this DAO parses them.
         */
        public final static Property LocalStartTimeString = new Property(12, String.class, "localStartTimeString", false, "startTime");
        public final static Property LocalEndTimeString = new Property(13, String.class, "localEndTimeString", false, "endTime");
        public final static Property Tracks = new Property(14, String.class, "tracks", false, "tracks");
        public final static Property Rank = new Property(15, Integer.class, "rank", false, "rank");
        public final static Property AllDay = new Property(16, Boolean.class, "allDay", false, "allday");
        public final static Property MaxCapacity = new Property(17, Integer.class, "maxCapacity", false, "max_capacity");
        public final static Property RegisteredAttendees = new Property(18, Integer.class, "registeredAttendees", false, "registered_attendees");
        public final static Property Waitlist = new Property(19, Boolean.class, "waitlist", false, "waitlist");
        public final static Property RegistrationRequired = new Property(20, Boolean.class, "registrationRequired", false, "require_login");
        public final static Property LocalRegistrationStartTimeString = new Property(21, String.class, "localRegistrationStartTimeString", false, "registration_start_date");
        public final static Property QuickInfo = new Property(22, String.class, "quickInfo", false, "cog_details");
    };


    /**
     * Builds the DAO without a session, so entities attached through it get a null session.
     */
    public GuideEventDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can pass it on to entities.
     */
    public GuideEventDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing. With false, SQLite rejects the statement because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Property positions and the bind indexes. Moving one
        // column shifts every later index in bindValues and readEntity. Declaring id as INTEGER
        // PRIMARY KEY makes it the SQLite rowid, which updateKeyAfterInsert relies on. No column
        // is NOT NULL, which matches bindValues leaving null fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event\" (" + //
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
                "\"startTime\" TEXT," + // 12: localStartTimeString
                "\"endTime\" TEXT," + // 13: localEndTimeString
                "\"tracks\" TEXT," + // 14: tracks
                "\"rank\" INTEGER," + // 15: rank
                "\"allday\" INTEGER," + // 16: allDay
                "\"max_capacity\" INTEGER," + // 17: maxCapacity
                "\"registered_attendees\" INTEGER," + // 18: registeredAttendees
                "\"waitlist\" INTEGER," + // 19: waitlist
                "\"require_login\" INTEGER," + // 20: registrationRequired
                "\"registration_start_date\" TEXT," + // 21: localRegistrationStartTimeString
                "\"cog_details\" TEXT);"); // 22: quickInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite reject the
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_event\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(GuideEvent entity) {
        // The base class attaches the entity first, and only then does the entity receive the
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(GuideEvent entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideEvent entity) {
        // True only when id is set. An entity with a null id is treated as having no key yet, so
        // its insert leaves the id for SQLite to assign.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row that starts at offset, and a NULL id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected final Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // Because id is the rowid, the row id is the primary key. For example, an entity inserted
        // with a null id that SQLite stores as row 42 leaves here with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEvent entity) {
        // Bindings persist on a statement until cleared. Each null field below is skipped rather
        // than bound, so without this call a value bound for an earlier entity would be written in
        // its place instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integer fields are widened to long for binding and read back with getInt.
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
            // true binds 1 and false binds 0. A null Boolean is skipped and stays NULL, so three
            // states survive the round trip.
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
 
        String localStartTimeString = entity.getLocalStartTimeString();
        if (localStartTimeString != null) {
            stmt.bindString(13, localStartTimeString);
        }
 
        String localEndTimeString = entity.getLocalEndTimeString();
        if (localEndTimeString != null) {
            stmt.bindString(14, localEndTimeString);
        }
 
        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.bindString(15, tracks);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(16, rank);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(17, allDay ? 1L: 0L);
        }
 
        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(18, maxCapacity);
        }
 
        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(19, registeredAttendees);
        }
 
        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(20, waitlist ? 1L: 0L);
        }
 
        Boolean registrationRequired = entity.getRegistrationRequired();
        if (registrationRequired != null) {
            stmt.bindLong(21, registrationRequired ? 1L: 0L);
        }
 
        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            stmt.bindString(22, localRegistrationStartTimeString);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            // The last parameter index is 23, which is position 22 plus one. A new column must
            // extend both the table definition and this sequence.
            stmt.bindString(23, quickInfo);
        }
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // The arguments are passed by position, so their order must match the GuideEvent
        // constructor's parameter order as well as the column order.
        GuideEvent entity = new GuideEvent( //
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
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localStartTimeString
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // localEndTimeString
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tracks
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // rank
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // allDay
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // maxCapacity
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // registeredAttendees
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // waitlist
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // registrationRequired
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // localRegistrationStartTimeString
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // quickInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // Refills an existing entity from the row. Every field is assigned, including nulls, so no
        // value from the entity's previous state survives the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAllowRating(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocationString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLinkString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalStartTimeString(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalEndTimeString(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTracks(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRank(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAllDay(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setMaxCapacity(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setRegisteredAttendees(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setWaitlist(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setRegistrationRequired(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setLocalRegistrationStartTimeString(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setQuickInfo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // Binds exactly the same indexes and values as the DatabaseStatement overload. Any change
        // to a column has to be made in both methods, or the two statement types will write
        // different rows.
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
 
        String localStartTimeString = entity.getLocalStartTimeString();
        if (localStartTimeString != null) {
            stmt.bindString(13, localStartTimeString);
        }
 
        String localEndTimeString = entity.getLocalEndTimeString();
        if (localEndTimeString != null) {
            stmt.bindString(14, localEndTimeString);
        }
 
        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.bindString(15, tracks);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(16, rank);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(17, allDay ? 1L: 0L);
        }
 
        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(18, maxCapacity);
        }
 
        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(19, registeredAttendees);
        }
 
        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(20, waitlist ? 1L: 0L);
        }
 
        Boolean registrationRequired = entity.getRegistrationRequired();
        if (registrationRequired != null) {
            stmt.bindLong(21, registrationRequired ? 1L: 0L);
        }
 
        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            stmt.bindString(22, localRegistrationStartTimeString);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(23, quickInfo);
        }
    }

    /**
     * Always true, telling the base class that GuideEvent rows may be changed after they are
     * loaded.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
