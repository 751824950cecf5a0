/*
 * Holds one row of the guidebook_guide table as a plain object whose fields are all nullable, so a
 * column left empty reads back as null rather than as a default. After __setDaoSession attaches a
 * session, delete, update and refresh forward to that session's GuideDao. Before that, or after a
 * null session is attached, each of the three throws DaoException. The session and DAO fields are
 * transient, so a deserialized copy comes back detached and must be attached again before those
 * calls.
 */
package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_guide".
 */
public class Guide implements Serializable {

    /**
     * Primary key. Null means the row has not been inserted yet; GuideDao.updateKeyAfterInsert
     * writes the new row id back here.
     */
    private Long id;
    private String productIdentifier;
    private String name;
    private Long ownerId;
    private String timezone;
    /**
     * The Boolean flags have three states: GuideDao stores null as SQL NULL, true as 1 and false
     * as 0.
     */
    private Boolean allowNotes;
    private Boolean isPreview;
    private Boolean inviteOnly;
    private Boolean loginRequired;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideDao myDao;

    public Guide() {
    }

    public Guide(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and follow the column order that GuideDao.readEntity reads.
     * Swapping two parameters of the same type, such as isPreview and inviteOnly, still compiles
     * but quietly misreads rows.
     */
    public Guide(Long id, String productIdentifier, String name, Long ownerId, String timezone, Boolean allowNotes, Boolean isPreview, Boolean inviteOnly, Boolean loginRequired) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.ownerId = ownerId;
        this.timezone = timezone;
        this.allowNotes = allowNotes;
        this.isPreview = isPreview;
        this.inviteOnly = inviteOnly;
        this.loginRequired = loginRequired;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getGuideDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getAllowNotes() {
        return allowNotes;
    }

    public void setAllowNotes(Boolean allowNotes) {
        this.allowNotes = allowNotes;
    }

    public Boolean getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    public Boolean getInviteOnly() {
        return inviteOnly;
    }

    public void setInviteOnly(Boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public Boolean getLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(Boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // The guard runs first so that a detached entity fails with DaoException instead of a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to a DAO context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Shared precondition check for delete, update and refresh.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
