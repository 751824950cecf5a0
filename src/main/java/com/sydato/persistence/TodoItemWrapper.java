package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;

import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.persistence.util.TodoUtil;

/**
 * A to-do item with its content, for showing and changing it. The plain setters sync the change
 * to the server; the NoSync ones only change the local row, for callers that sync once after a
 * batch.
 */
public class TodoItemWrapper implements Comparable<TodoItemWrapper> {

    private final Context context;
    private final BaseSessionState sessionState;
    private final TodoItem todoItem;
    private final TodoItemContent content;

    public TodoItemWrapper(Context context, BaseSessionState sessionState, TodoList todoList, TodoItem todoItem) {
        this.context = context;
        this.sessionState = sessionState;
        this.todoItem = todoItem;
        this.content = todoItem.getContent();
    }

    /**
     * The active item of the list whose attachment is the POI with this id, or null.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState, TodoList todoList, String poiId) {
        for (TodoItem item : todoList.getActiveTodoItemList()) {
            TodoItemContent content = item.getContent();
            if (content != null && content.getAttachmentUrl() != null
                    && poiId.equals(Uri.parse(content.getAttachmentUrl()).getQueryParameter("id"))) {
                return new TodoItemWrapper(context, sessionState, todoList, item);
            }
        }
        return null;
    }

    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState, String guideId, String poiId) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        TodoList todoList = daoSession.getTodoListDao().load(Long.valueOf(guideId));
        return todoList != null ? getTodoItemWrapper(context, sessionState, todoList, poiId) : null;
    }

    public String getTitle() {
        return content != null ? content.getTitle() : null;
    }

    public String getAttachmentUrl() {
        return content != null ? content.getAttachmentUrl() : null;
    }

    public boolean isCompleted() {
        return Boolean.TRUE.equals(todoItem.getCompleted());
    }

    public void setCompleted(boolean completed) {
        todoItem.setCompleted(completed);
        update();
        TodoUtil.syncUp(context, sessionState);
    }

    public void setHidden(boolean hidden) {
        setHiddenNoSync(hidden);
        TodoUtil.syncUp(context, sessionState);
    }

    public void setHiddenNoSync(boolean hidden) {
        todoItem.setHidden(hidden);
        update();
    }

    /** Stores the row with a new local version, so that the next sync up sends it. */
    private void update() {
        todoItem.setVersion(new TodoVersionManager().nextVersion(context));
        todoItem.update();
    }

    /**
     * List order: by rank, the order in which the items were added.
     */
    @Override
    public int compareTo(TodoItemWrapper other) {
        int rank = todoItem.getRank() != null ? todoItem.getRank() : 0;
        int otherRank = other.todoItem.getRank() != null ? other.todoItem.getRank() : 0;
        return rank != otherRank ? (rank < otherRank ? -1 : 1) : todoItem.getId().compareTo(other.todoItem.getId());
    }
}
