package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_menuitem".
 */
public class GuideMenuItem implements Serializable {

    private Long id;
    private Integer guideId;
    private String name;
    private String url;
    private String purpose;
    private Integer rank;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideMenuItemDao myDao;

    public GuideMenuItem() {
    }

    public GuideMenuItem(Long id) {
        this.id = id;
    }

    public GuideMenuItem(Long id, Integer guideId, String name, String url, String purpose, Integer rank) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.url = url;
        this.purpose = purpose;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideMenuItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
