package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_tour".
 */
public class GuideTour implements Serializable {

    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String cover;
    private Boolean gpsDisabled;
    private String headline;
    private String headlineDescription;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourDao myDao;

    public GuideTour() {
    }

    public GuideTour(Long id) {
        this.id = id;
    }

    public GuideTour(Long id, Integer guideId, String name, String description, String cover, Boolean gpsDisabled, String headline, String headlineDescription) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.cover = cover;
        this.gpsDisabled = gpsDisabled;
        this.headline = headline;
        this.headlineDescription = headlineDescription;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideTourDao() : null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Boolean getGpsDisabled() {
        return gpsDisabled;
    }

    public void setGpsDisabled(Boolean gpsDisabled) {
        this.gpsDisabled = gpsDisabled;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadlineDescription() {
        return headlineDescription;
    }

    public void setHeadlineDescription(String headlineDescription) {
        this.headlineDescription = headlineDescription;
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
