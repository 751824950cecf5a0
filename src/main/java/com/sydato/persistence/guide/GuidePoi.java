/*
 * Holds one point-of-interest row as plain nullable fields and exposes it through the Details
 * interface, with getType returning the constant 2. Every field is a boxed type or a String, so
 * null stands for an absent value. The session and GuidePoiDao references are filled only by
 * __setDaoSession. delete, update and refresh go through that DAO only after __throwIfDetached
 * confirms it is set. An instance built with a constructor or deserialized therefore throws
 * DaoException from those methods until a session is attached.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.guide.details.Details;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GuidePoi implements Serializable, Details {

    private Long id;
    private Integer guideId;
    private String importId;
    private String name;
    private String description;
    private String imageString;
    private Boolean allowRating;
    private Boolean allowAdd;
    private Boolean deleted;
    private String lastUpdatedString;
    private String locationString;
    private String linkString;
    private String label;
    private Integer rank;
    private String categories;
    private String thumbnail;
    private String quickInfo;

    /**
     * Both references are transient, so serialization skips them and a deserialized copy comes
     * back detached, with myDao null.
     */
    private transient DaoSession daoSession;
    private transient GuidePoiDao myDao;

    /**
     * Leaves every field null, including id.
     */
    public GuidePoi() {
    }

    public GuidePoi(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the same-named field. The parameter order is positional, so callers
     * passing values in column order must keep the two orders aligned.
     */
    public GuidePoi(Long id, Integer guideId, String importId, String name, String description, String imageString, Boolean allowRating, Boolean allowAdd, Boolean deleted, String lastUpdatedString, String locationString, String linkString, String label, Integer rank, String categories, String thumbnail, String quickInfo) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        this.allowRating = allowRating;
        this.allowAdd = allowAdd;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
        this.locationString = locationString;
        this.linkString = linkString;
        this.label = label;
        this.rank = rank;
        this.categories = categories;
        this.thumbnail = thumbnail;
        this.quickInfo = quickInfo;
    }

    @Override
    public int getType() {
        return 2;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity, and the next delete, update
        // or refresh then throws.
        myDao = daoSession != null ? daoSession.getGuidePoiDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    @Override
    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    @Override
    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    @Override
    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    @Override
    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    @Override
    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // The check runs first, so a detached entity fails with DaoException instead of a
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
        // Overwrites this object's fields with the values currently stored for its id.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is set only when __setDaoSession received a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
