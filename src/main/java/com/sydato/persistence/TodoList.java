package com.sydato.persistence;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A guide's to-do list; its id is the guide id.
 */
public class TodoList {

    private Long id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public TodoList() {
    }

    public TodoList(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The items not hidden (removed by the user), in rank order.
     */
    public List<TodoItem> getActiveTodoItemList() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(id), TodoItemDao.Properties.Hidden.eq(false))
                .orderAsc(TodoItemDao.Properties.Rank)
                .list();
    }
}
