package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * One entry of a to-do list. Its text lives in the TodoItemContent with the same id. Removing an
 * item hides it rather than deleting the row.
 */
public class TodoItem {

    private String id;
    private Long todoListId;
    private Integer rank;
    private Boolean completed;
    private Boolean hidden;
    /** The local change version not yet synced, or 0 when the row is as the server has it. */
    private Long version;

    /** Used for active entity operations. */
    private transient TodoItemDao myDao;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public TodoItem() {
    }

    public TodoItem(String id, Long todoListId, Integer rank, Boolean completed, Boolean hidden, Long version) {
        this.id = id;
        this.todoListId = todoListId;
        this.rank = rank;
        this.completed = completed;
        this.hidden = hidden;
        this.version = version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTodoItemDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(Long todoListId) {
        this.todoListId = todoListId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public TodoItemContent getContent() {
        __throwIfDetached();
        return daoSession.getTodoItemContentDao().load(id);
    }

    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
