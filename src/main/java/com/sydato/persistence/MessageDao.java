/*
 * Maps Message objects to rows of the SQLite table "message" for greenDAO. createTable lays out
 * the seven columns, the bindValues pair writes an entity's fields into a prepared statement by
 * position, and the readEntity pair rebuilds an entity from a cursor row. Column order is shared
 * by Properties, the CREATE statement, the bind indexes and the cursor offsets, so a column added
 * in one place must be added at the same position in all four. The key is the row's INTEGER _id,
 * copied into the entity after insert.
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

/** DAO for table "message". */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "message";

    /**
     * Each Property's first argument is its column ordinal: the bind index is the ordinal plus one
     * and the cursor position is the start offset plus the ordinal, so PostDate, ordinal 5, binds
     * at 6 and is read at offset + 5.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Inbox = new Property(1, Integer.class, "inbox", false, "inbox");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Text = new Property(3, String.class, "text", false, "text");
        public final static Property Author = new Property(4, String.class, "author", false, "author");
        public final static Property PostDate = new Property(5, Date.class, "postDate", false, "post_date");
        public final static Property HasRead = new Property(6, Boolean.class, "hasRead", false, "has_read");
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains "IF NOT EXISTS " and does nothing when the table
     * is already there; with false a second call fails.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is INTEGER PRIMARY KEY, which in SQLite is the rowid, so an insert with a null id
        // gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"inbox\" INTEGER," +
                "\"title\" TEXT," +
                "\"text\" TEXT," +
                "\"author\" TEXT," +
                "\"post_date\" INTEGER," +
                "\"has_read\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Hands the underlying statement to the SQLiteStatement overload so the column binding is
        // written once; the cast holds only when the database wraps Android's own SQLite.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused, and a null field binds nothing, so without clearing it would
        // keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getInbox() != null) {
            stmt.bindLong(2, entity.getInbox());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(3, entity.getTitle());
        }
        if (entity.getText() != null) {
            stmt.bindString(4, entity.getText());
        }
        if (entity.getAuthor() != null) {
            stmt.bindString(5, entity.getAuthor());
        }
        if (entity.getPostDate() != null) {
            // Dates are stored as milliseconds since the epoch and come back through new Date in
            // readEntity.
            stmt.bindLong(6, entity.getPostDate().getTime());
        }
        if (entity.getHasRead() != null) {
            // Booleans are stored as 1 or 0; readEntity reads any non-zero value as true.
            stmt.bindLong(7, entity.getHasRead() ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start offset; a NULL there gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // offset is where this entity's columns begin in the row, so the same code can read a row
        // that starts with other columns.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setInbox(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setHasRead(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Because _id is the rowid, the rowid SQLite returns is the new key; writing it back lets
        // the same object be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Message entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
