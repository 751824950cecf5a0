package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_tourmedia".
 */
public class GuideTourMedia implements Serializable {

    private Long id;
    private Long trackId;
    private Long tourStopId;
    private Long tourStopPointId;
    private Boolean playsEnroute;
    private String file;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourMediaDao myDao;

    public GuideTourMedia() {
    }

    public GuideTourMedia(Long id) {
        this.id = id;
    }

    public GuideTourMedia(Long id, Long trackId, Long tourStopId, Long tourStopPointId, Boolean playsEnroute, String file) {
        this.id = id;
        this.trackId = trackId;
        this.tourStopId = tourStopId;
        this.tourStopPointId = tourStopPointId;
        this.playsEnroute = playsEnroute;
        this.file = file;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideTourMediaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getTourStopId() {
        return tourStopId;
    }

    public void setTourStopId(Long tourStopId) {
        this.tourStopId = tourStopId;
    }

    public Long getTourStopPointId() {
        return tourStopPointId;
    }

    public void setTourStopPointId(Long tourStopPointId) {
        this.tourStopPointId = tourStopPointId;
    }

    public Boolean getPlaysEnroute() {
        return playsEnroute;
    }

    public void setPlaysEnroute(Boolean playsEnroute) {
        this.playsEnroute = playsEnroute;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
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
