package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "todo_list". */
public class TodoListDao extends AbstractDao<TodoList, Long> {

    public static final String TABLENAME = "todo_list";

    public static class Properties {
        /**
         * The Java property id maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    private final DaoSession daoSession;

    public TodoListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert that leaves it NULL gets a
        // new number.
        db.execSQL("CREATE TABLE " + constraint + "\"todo_list\" (\"_id\" INTEGER PRIMARY KEY);");
    }

    /**
     * A null id stays unbound after clearBindings and is inserted as NULL, which SQLite replaces
     * with the next rowid.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoList entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoList entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
    }

    /**
     * Without this session, getActiveTodoItemList on a loaded list throws DaoException.
     */
    @Override
    protected final void attachEntity(TodoList entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TodoList readEntity(Cursor cursor, int offset) {
        return new TodoList(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    public void readEntity(Cursor cursor, TodoList entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(TodoList entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoList entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoList entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
