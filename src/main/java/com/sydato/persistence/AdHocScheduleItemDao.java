/*
 * Maps AdHocScheduleItem objects to and from the SQLite table ad_hoc_schedule_item through
 * greenDAO's AbstractDao, keyed by a Long row id. Four places describe the same 23 columns in the
 * same order: the Properties ordinals, the column list in createTable, the 1-based positions in
 * both bindValues overloads, and the cursor offsets in readEntity. A column added, removed or
 * moved in one of them must be matched in all the others. Writes go from entity to statement
 * through bindValues, and reads go from cursor to entity through readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity.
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

/** DAO for table "ad_hoc_schedule_item". */
public class AdHocScheduleItemDao extends AbstractDao<AdHocScheduleItem, Long> {

    /**
     * Must match the table name written literally in createTable's SQL.
     */
    public static final String TABLENAME = "ad_hoc_schedule_item";

    /**
     * Each Property gives its ordinal, Java type, entity field name, primary-key flag and column
     * name. The ordinal equals both the cursor offset used in readEntity and the bind position
     * minus one in bindValues. For example, Title has ordinal 5, is read at offset + 5 and is
     * bound at position 6.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key. It maps to _id, which createTable declares
         * INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClientId = new Property(1, String.class, "clientId", false, "client_id");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "user_id");
        public final static Property GuideId = new Property(3, Integer.class, "guideId", false, "guide_id");
        public final static Property ProductIdentifier = new Property(4, String.class, "productIdentifier", false, "product_identifier");
        public final static Property Title = new Property(5, String.class, "title", false, "title");
        public final static Property Description = new Property(6, String.class, "description", false, "description");
        /**
         * Stored as INTEGER 1 or 0, or NULL when unset, so the field has three states: true, false
         * and null.
         */
        public final static Property AllDay = new Property(7, Boolean.class, "allDay", false, "all_day");
        /**
         * Stored as INTEGER epoch milliseconds from Date.getTime(); EndTime is stored the same
         * way.
         */
        public final static Property StartTime = new Property(8, Date.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(9, Date.class, "endTime", false, "end_time");
        public final static Property ReminderMinutesBefore = new Property(10, Integer.class, "reminderMinutesBefore", false, "reminder_minutes_before");
        public final static Property Hidden = new Property(11, Boolean.class, "hidden", false, "hidden");
        public final static Property Edited = new Property(12, Long.class, "edited", false, "edited");
        public final static Property Received = new Property(13, Long.class, "received", false, "received");
        public final static Property LocationName = new Property(14, String.class, "locationName", false, "location_name");
        public final static Property LocationAddress = new Property(15, String.class, "locationAddress", false, "location_address");
        /**
         * LocationLat and LocationLon are the only REAL columns and are bound and read as doubles.
         */
        public final static Property LocationLat = new Property(16, Double.class, "locationLat", false, "location_lat");
        public final static Property LocationLon = new Property(17, Double.class, "locationLon", false, "location_lon");
        public final static Property LocationStreet = new Property(18, String.class, "locationStreet", false, "location_street");
        public final static Property LocationCity = new Property(19, String.class, "locationCity", false, "location_city");
        public final static Property LocationState = new Property(20, String.class, "locationState", false, "location_state");
        public final static Property LocationZipcode = new Property(21, String.class, "locationZipcode", false, "location_zipcode");
        public final static Property LocationCountry = new Property(22, String.class, "locationCountry", false, "location_country");
    }

    public AdHocScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, the statement is a no-op on a database that already has the table;
     * without it, execSQL fails in that case. With AUTOINCREMENT, SQLite does not hand out the ids
     * of deleted rows again.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ad_hoc_schedule_item\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"client_id\" TEXT," +
                "\"user_id\" INTEGER," +
                "\"guide_id\" INTEGER," +
                "\"product_identifier\" TEXT," +
                "\"title\" TEXT," +
                "\"description\" TEXT," +
                "\"all_day\" INTEGER," +
                "\"start_time\" INTEGER," +
                "\"end_time\" INTEGER," +
                "\"reminder_minutes_before\" INTEGER," +
                "\"hidden\" INTEGER," +
                "\"edited\" INTEGER," +
                "\"received\" INTEGER," +
                "\"location_name\" TEXT," +
                "\"location_address\" TEXT," +
                "\"location_lat\" REAL," +
                "\"location_lon\" REAL," +
                "\"location_street\" TEXT," +
                "\"location_city\" TEXT," +
                "\"location_state\" TEXT," +
                "\"location_zipcode\" TEXT," +
                "\"location_country\" TEXT);");
    }

    /**
     * Binds one entity's fields to an insert or update statement in column order. A null field is
     * not bound at all, so after clearBindings it is written as SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdHocScheduleItem entity) {
        // The same compiled statement may be bound again for the next entity. Clearing first stops
        // a value from the previous entity from staying in a column that this entity leaves null.
        stmt.clearBindings();
        // A null id leaves position 1 as NULL, so SQLite picks a new row id on insert;
        // updateKeyAfterInsert then stores that id back in the entity.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getClientId() != null) {
            stmt.bindString(2, entity.getClientId());
        }
        if (entity.getUserId() != null) {
            stmt.bindLong(3, entity.getUserId());
        }
        if (entity.getGuideId() != null) {
            stmt.bindLong(4, entity.getGuideId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(5, entity.getProductIdentifier());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(6, entity.getTitle());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(7, entity.getDescription());
        }
        if (entity.getAllDay() != null) {
            // Booleans become 1 or 0; true is bound as 1L. The same applies to Hidden at position
            // 12.
            stmt.bindLong(8, entity.getAllDay() ? 1L : 0L);
        }
        if (entity.getStartTime() != null) {
            // A Date is bound as milliseconds since the epoch. readEntity rebuilds it with new
            // Date(long), so the value survives a round trip unchanged.
            stmt.bindLong(9, entity.getStartTime().getTime());
        }
        if (entity.getEndTime() != null) {
            stmt.bindLong(10, entity.getEndTime().getTime());
        }
        if (entity.getReminderMinutesBefore() != null) {
            stmt.bindLong(11, entity.getReminderMinutesBefore());
        }
        if (entity.getHidden() != null) {
            stmt.bindLong(12, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getEdited() != null) {
            stmt.bindLong(13, entity.getEdited());
        }
        if (entity.getReceived() != null) {
            stmt.bindLong(14, entity.getReceived());
        }
        if (entity.getLocationName() != null) {
            stmt.bindString(15, entity.getLocationName());
        }
        if (entity.getLocationAddress() != null) {
            stmt.bindString(16, entity.getLocationAddress());
        }
        if (entity.getLocationLat() != null) {
            stmt.bindDouble(17, entity.getLocationLat());
        }
        if (entity.getLocationLon() != null) {
            stmt.bindDouble(18, entity.getLocationLon());
        }
        if (entity.getLocationStreet() != null) {
            stmt.bindString(19, entity.getLocationStreet());
        }
        if (entity.getLocationCity() != null) {
            stmt.bindString(20, entity.getLocationCity());
        }
        if (entity.getLocationState() != null) {
            stmt.bindString(21, entity.getLocationState());
        }
        if (entity.getLocationZipcode() != null) {
            stmt.bindString(22, entity.getLocationZipcode());
        }
        if (entity.getLocationCountry() != null) {
            stmt.bindString(23, entity.getLocationCountry());
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement. Any change to the DatabaseStatement overload
     * above must be repeated here, position for position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdHocScheduleItem entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getClientId() != null) {
            stmt.bindString(2, entity.getClientId());
        }
        if (entity.getUserId() != null) {
            stmt.bindLong(3, entity.getUserId());
        }
        if (entity.getGuideId() != null) {
            stmt.bindLong(4, entity.getGuideId());
        }
        if (entity.getProductIdentifier() != null) {
            stmt.bindString(5, entity.getProductIdentifier());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(6, entity.getTitle());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(7, entity.getDescription());
        }
        if (entity.getAllDay() != null) {
            stmt.bindLong(8, entity.getAllDay() ? 1L : 0L);
        }
        if (entity.getStartTime() != null) {
            stmt.bindLong(9, entity.getStartTime().getTime());
        }
        if (entity.getEndTime() != null) {
            stmt.bindLong(10, entity.getEndTime().getTime());
        }
        if (entity.getReminderMinutesBefore() != null) {
            stmt.bindLong(11, entity.getReminderMinutesBefore());
        }
        if (entity.getHidden() != null) {
            stmt.bindLong(12, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getEdited() != null) {
            stmt.bindLong(13, entity.getEdited());
        }
        if (entity.getReceived() != null) {
            stmt.bindLong(14, entity.getReceived());
        }
        if (entity.getLocationName() != null) {
            stmt.bindString(15, entity.getLocationName());
        }
        if (entity.getLocationAddress() != null) {
            stmt.bindString(16, entity.getLocationAddress());
        }
        if (entity.getLocationLat() != null) {
            stmt.bindDouble(17, entity.getLocationLat());
        }
        if (entity.getLocationLon() != null) {
            stmt.bindDouble(18, entity.getLocationLon());
        }
        if (entity.getLocationStreet() != null) {
            stmt.bindString(19, entity.getLocationStreet());
        }
        if (entity.getLocationCity() != null) {
            stmt.bindString(20, entity.getLocationCity());
        }
        if (entity.getLocationState() != null) {
            stmt.bindString(21, entity.getLocationState());
        }
        if (entity.getLocationZipcode() != null) {
            stmt.bindString(22, entity.getLocationZipcode());
        }
        if (entity.getLocationCountry() != null) {
            stmt.bindString(23, entity.getLocationCountry());
        }
    }

    /**
     * The key is the first selected column, at offset, and a NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        AdHocScheduleItem entity = new AdHocScheduleItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites every field of the given entity, including with null for NULL columns. The cursor
     * is expected to hold the 23 columns in Properties order, starting at offset.
     */
    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGuideId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProductIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value reads as true. For example, 1 gives true, 0 gives false, and
        // NULL stays null rather than becoming false.
        entity.setAllDay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        // Turns stored epoch milliseconds back into a Date. For example, 0 becomes
        // 1970-01-01T00:00:00Z.
        entity.setStartTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setReminderMinutesBefore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHidden(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setEdited(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setReceived(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setLocationName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocationAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocationLat(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setLocationLon(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setLocationStreet(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocationCity(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLocationState(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLocationZipcode(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLocationCountry(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /**
     * Called with the row id SQLite assigned to the new row; it writes that id into the entity and
     * returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity and returns null for it.
     */
    @Override
    public Long getKey(AdHocScheduleItem entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Reads the id without a null check, so the entity passed in must not be null.
     */
    @Override
    public boolean hasKey(AdHocScheduleItem entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO's update operations run on this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
