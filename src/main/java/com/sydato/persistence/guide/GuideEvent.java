/*
 * Holds one row of the guidebook_event table with nullable fields and also serves as a
 * LimitedEvent, supplying capacity, attendee, waitlist and registration data. Times are kept as
 * ISO-8601 local date-time strings and parsed into Joda LocalDateTime on every getter call, with
 * no caching. A second constructor builds an event from an AdHocScheduleItem, so that item can be
 * passed wherever a GuideEvent is expected. As with the other entities, delete, update and refresh
 * need a session set through __setDaoSession, or they throw DaoException.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.guide.details.session.LimitedEvent;
import org.joda.time.LocalDateTime;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_event".
 */
public class GuideEvent implements Serializable, LimitedEvent {

    private Long id;
    /**
     * guideId is an Integer, while the primary key id is a Long.
     */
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
    /**
     * Must be empty, null, or text that LocalDateTime.parse accepts: an ISO-8601 local date-time
     * with no zone offset. The same rule applies to the end and registration-start strings.
     */
    private String localStartTimeString;
    private String localEndTimeString;
    private String tracks;
    private Integer rank;
    private Boolean allDay;
    /**
     * maxCapacity and registeredAttendees are exposed through LimitedEvent; either may be null
     * when the row has no value.
     */
    private Integer maxCapacity;
    private Integer registeredAttendees;
    private Boolean waitlist;
    private Boolean registrationRequired;
    private String localRegistrationStartTimeString;
    private String quickInfo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventDao myDao;

    public GuideEvent() {
    }

    /**
     * A personal schedule entry shown as a session: its title, description, place and times.
     */
    public GuideEvent(com.sydato.persistence.AdHocScheduleItem item) {
        // The id is copied from the item, so this event shares the item's key. Fields the item
        // does not supply, such as importId, rank, deleted and the registration fields, stay null.
        this.id = item.getId();
        this.guideId = item.getGuideId();
        this.name = item.getTitle();
        this.description = item.getDescription();
        this.locationString = item.getLocationName();
        this.allDay = item.getAllDay();
        // fromDateFields reads the Date's fields in the JVM's default time zone. toString then
        // yields the ISO form that getLocalStartTime parses back, so a null start time stays null.
        this.localStartTimeString = item.getStartTime() != null ? LocalDateTime.fromDateFields(item.getStartTime()).toString() : null;
        this.localEndTimeString = item.getEndTime() != null ? LocalDateTime.fromDateFields(item.getEndTime()).toString() : null;
    }

    public GuideEvent(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional. Adjacent parameters of the same type, such as localStartTimeString
     * and localEndTimeString, can be swapped without any compile error.
     */
    public GuideEvent(Long id, Integer guideId, String importId, String name, String description, String imageString, Boolean allowRating, Boolean allowAdd, Boolean deleted, String lastUpdatedString, String locationString, String linkString, String localStartTimeString, String localEndTimeString, String tracks, Integer rank, Boolean allDay, Integer maxCapacity, Integer registeredAttendees, Boolean waitlist, Boolean registrationRequired, String localRegistrationStartTimeString, String quickInfo) {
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
        this.localStartTimeString = localStartTimeString;
        this.localEndTimeString = localEndTimeString;
        this.tracks = tracks;
        this.rank = rank;
        this.allDay = allDay;
        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;
        this.registrationRequired = registrationRequired;
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
        this.quickInfo = quickInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGuideEventDao() : null;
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

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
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

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public String getLocalStartTimeString() {
        return localStartTimeString;
    }

    public void setLocalStartTimeString(String localStartTimeString) {
        this.localStartTimeString = localStartTimeString;
    }

    public String getLocalEndTimeString() {
        return localEndTimeString;
    }

    public void setLocalEndTimeString(String localEndTimeString) {
        this.localEndTimeString = localEndTimeString;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * The four overrides from here on return the stored value unchanged, including null.
     */
    @Override
    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    @Override
    public Integer getRegisteredAttendees() {
        return registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    @Override
    public Boolean getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    @Override
    public Boolean getRegistrationRequired() {
        return registrationRequired;
    }

    public void setRegistrationRequired(Boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
    }

    public String getLocalRegistrationStartTimeString() {
        return localRegistrationStartTimeString;
    }

    public void setLocalRegistrationStartTimeString(String localRegistrationStartTimeString) {
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    /** Start time as a local (venue) time; null when the column is empty. */
    @Override
    public LocalDateTime getLocalStartTime() {
        // Parsed again on every call. A malformed string makes Joda throw IllegalArgumentException
        // here rather than when the value is stored.
        return toLocalDateTime(localStartTimeString);
    }

    @Override
    public LocalDateTime getLocalEndTime() {
        return toLocalDateTime(localEndTimeString);
    }

    @Override
    public LocalDateTime getLocalRegistrationStartTime() {
        return toLocalDateTime(localRegistrationStartTimeString);
    }

    private static LocalDateTime toLocalDateTime(String isoString) {
        // Both null and an empty string map to null, so a column stored as empty text reads as
        // having no time.
        return isoString == null || isoString.isEmpty() ? null : LocalDateTime.parse(isoString);
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // The guard runs first so that a detached event fails with DaoException rather than a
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
