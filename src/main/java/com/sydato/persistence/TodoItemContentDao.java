package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "todo_item_content". */
public class TodoItemContentDao extends AbstractDao<TodoItemContent, String> {

    public static final String TABLENAME = "todo_item_content";

    public static class Properties {
        /**
         * The key column is named "id", not "_id", and holds a String.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property AttachmentName = new Property(2, String.class, "attachmentName", false, "attachment_name");
        public final static Property AttachmentUrl = new Property(3, String.class, "attachmentUrl", false, "attachment_url");
    }

    public TodoItemContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is TEXT PRIMARY KEY NOT NULL, so inserting content whose id is null fails.
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item_content\" (" +
                "\"id\" TEXT PRIMARY KEY NOT NULL ," +
                "\"title\" TEXT," +
                "\"attachment_name\" TEXT," +
                "\"attachment_url\" TEXT);");
    }

    /**
     * Same body as the SQLiteStatement overload below; the two must stay in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItemContent entity) {
        // Clearing makes a null field bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(2, entity.getTitle());
        }
        if (entity.getAttachmentName() != null) {
            stmt.bindString(3, entity.getAttachmentName());
        }
        if (entity.getAttachmentUrl() != null) {
            stmt.bindString(4, entity.getAttachmentUrl());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItemContent entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(2, entity.getTitle());
        }
        if (entity.getAttachmentName() != null) {
            stmt.bindString(3, entity.getAttachmentName());
        }
        if (entity.getAttachmentUrl() != null) {
            stmt.bindString(4, entity.getAttachmentUrl());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public TodoItemContent readEntity(Cursor cursor, int offset) {
        // Builds through the four-argument constructor, whose parameters follow the column order.
        return new TodoItemContent(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, TodoItemContent entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttachmentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttachmentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(TodoItemContent entity, long rowId) {
        // rowId is ignored: with a TEXT key the rowid is a separate number, so the id already on
        // the entity is the key.
        return entity.getId();
    }

    @Override
    public String getKey(TodoItemContent entity) {
        // A null entity gives a null key; hasKey, by contrast, needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoItemContent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
