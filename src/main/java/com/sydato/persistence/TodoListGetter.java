package com.sydato.persistence;

import android.content.Context;

/**
 * Finds a guide's to-do list, creating the empty list the first time.
 */
public class TodoListGetter {

    private final DaoSession daoSession;
    private final long guideId;

    public TodoListGetter(Context context, DaoSession daoSession, int guideId) {
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    public TodoList get() {
        TodoListDao dao = daoSession.getTodoListDao();
        // Later calls find the row inserted here, so each guide id maps to one list.
        TodoList todoList = dao.load(guideId);
        if (todoList == null) {
            todoList = new TodoList(guideId);
            dao.insert(todoList);
        }
        return todoList;
    }
}
