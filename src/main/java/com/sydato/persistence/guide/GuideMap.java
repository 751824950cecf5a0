package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_map".
 */
public class GuideMap implements Serializable {

    private Long id;
    private Integer guideId;
    private String name;
    private String mapType;
    private String image;
    private Integer rank;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideMapDao myDao;

    public GuideMap() {
    }

    public GuideMap(Long id) {
        this.id = id;
    }

    public GuideMap(Long id, Integer guideId, String name, String mapType, String image, Integer rank) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.mapType = mapType;
        this.image = image;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideMapDao() : null;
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

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
