package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "todo_item". */
public class TodoItemDao extends AbstractDao<TodoItem, String> {

    public static final String TABLENAME = "todo_item";

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property TodoListId = new Property(1, Long.class, "todoListId", false, "todo_list_id");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "rank");
        public final static Property Completed = new Property(3, Boolean.class, "completed", false, "completed");
        public final static Property Hidden = new Property(4, Boolean.class, "hidden", false, "hidden");
        public final static Property Version = new Property(5, Long.class, "version", false, "version");
    }

    private final DaoSession daoSession;

    public TodoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * With ifNotExists true, the statement does nothing if the table already exists; with false,
     * an existing table makes execSQL throw. The key is the TEXT column id, so items are keyed by
     * string, not by rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item\" (" +
                "\"id\" TEXT PRIMARY KEY NOT NULL ," +
                "\"todo_list_id\" INTEGER," +
                "\"rank\" INTEGER," +
                "\"completed\" INTEGER," +
                "\"hidden\" INTEGER," +
                "\"version\" INTEGER);");
    }

    /**
     * clearBindings comes first because null fields are skipped rather than bound. Without it, a
     * reused statement would keep the previous entity's value instead of NULL. For example,
     * completed = true binds 1 at index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItem entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getTodoListId() != null) {
            stmt.bindLong(2, entity.getTodoListId());
        }
        if (entity.getRank() != null) {
            stmt.bindLong(3, entity.getRank());
        }
        if (entity.getCompleted() != null) {
            stmt.bindLong(4, entity.getCompleted() ? 1L : 0L);
        }
        if (entity.getHidden() != null) {
            stmt.bindLong(5, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getVersion() != null) {
            stmt.bindLong(6, entity.getVersion());
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItem entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getTodoListId() != null) {
            stmt.bindLong(2, entity.getTodoListId());
        }
        if (entity.getRank() != null) {
            stmt.bindLong(3, entity.getRank());
        }
        if (entity.getCompleted() != null) {
            stmt.bindLong(4, entity.getCompleted() ? 1L : 0L);
        }
        if (entity.getHidden() != null) {
            stmt.bindLong(5, entity.getHidden() ? 1L : 0L);
        }
        if (entity.getVersion() != null) {
            stmt.bindLong(6, entity.getVersion());
        }
    }

    @Override
    protected final void attachEntity(TodoItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    /**
     * Reads six columns starting at offset. A NULL column gives a null field, and completed and
     * hidden are true for any non-zero value.
     */
    @Override
    public TodoItem readEntity(Cursor cursor, int offset) {
        return new TodoItem(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0,
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * Refills an existing entity in place, with the same null and boolean rules as the constructor
     * form.
     */
    @Override
    public void readEntity(Cursor cursor, TodoItem entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTodoListId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCompleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHidden(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * The key is the string id set before the insert, so SQLite's rowId is ignored and the entity
     * is unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(TodoItem entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(TodoItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
