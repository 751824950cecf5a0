package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_location".
 */
public class GuideLocation implements Serializable {

    private Long id;
    private Integer guideId;
    private String name;
    private String locationType;
    private Double latitude;
    private Double longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideLocationDao myDao;

    public GuideLocation() {
    }

    public GuideLocation(Long id) {
        this.id = id;
    }

    public GuideLocation(Long id, Integer guideId, String name, String locationType, Double latitude, Double longitude) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideLocationDao() : null;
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

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /** A location placed on Google Maps rather than on one of the guide's own maps. */
    public boolean isGmaps() {
        return "gmaps".equalsIgnoreCase(locationType);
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
