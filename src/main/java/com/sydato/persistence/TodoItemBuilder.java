/*
 * Builds a to-do item: set the list, which build needs for its id, and optionally a title and
 * attachment, then build writes a content row and an item row under one new random UUID. The item
 * goes after the list's existing items and takes the next local version.
 */
package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.sync.TodoVersionManager;

import java.util.UUID;

/**
 * Creates a to-do item at the end of a list: the item row and its content row share a new id.
 */
public class TodoItemBuilder {

    private TodoList todoList;
    private String title;
    private String attachmentName;
    private String attachmentUrl;

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodoItemBuilder setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        return this;
    }

    public TodoItemBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    public TodoItem build(Context context, DaoSession daoSession) {
        final String id = UUID.randomUUID().toString();
        final TodoItem item = new TodoItem(id, todoList.getId(), nextRank(daoSession), false, false,
                new TodoVersionManager().nextVersion(context));
        final TodoItemContent content = new TodoItemContent(id, title, attachmentName, attachmentUrl);
        // One transaction, so either both rows are written or neither.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getTodoItemContentDao().insert(content);
                daoSession.getTodoItemDao().insert(item);
            }
        });
        return item;
    }

    private int nextRank(DaoSession daoSession) {
        // The rank is the count of the list's rows, hidden ones included: a list holding 3 items
        // gives 3, one past the last 0-based rank. It is counted before the transaction opens.
        return (int) daoSession.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(todoList.getId()))
                .count();
    }
}
