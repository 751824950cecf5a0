/*
 * Holds one ad hoc schedule entry as a mutable bean with a getter and a setter for each field and
 * no other logic. Every field is a reference type, so any of them can be null. The edit stamps are
 * set only by callers, never by the bean.
 */
package com.sydato.persistence;

import java.util.Date;

/**
 * A personal entry the user put on the schedule of a guide. clientId names it across devices;
 * deleting it only sets hidden, so the deletion can be synced. edited is the time of the last
 * change (ms) and received the local edit version it was changed in.
 */
public class AdHocScheduleItem {

    /**
     * A Long, unlike the Integer user and guide ids. It stays null until something sets it, since
     * the implicit constructor leaves every field null.
     */
    private Long id;
    private String clientId;
    private Integer userId;
    private Integer guideId;
    private String productIdentifier;
    private String title;
    private String description;
    /**
     * Boxed: a caller that unboxes it without a null check throws NullPointerException.
     */
    private Boolean allDay;
    private Date startTime;
    private Date endTime;
    /**
     * Counted in minutes, unlike MyScheduleItem.prior, which is in milliseconds: a 15-minute
     * reminder is 15 here and 900000 there.
     */
    private Integer reminderMinutesBefore;
    /**
     * Null is neither true nor false; Boolean.TRUE.equals(getHidden()) reads it without risk of
     * unboxing.
     */
    private Boolean hidden;
    private Long edited;
    private Long received;
    /**
     * The place is held twice over: a name with one address string, and coordinates with the
     * address split into parts. Each is set on its own, and none is derived from another.
     */
    private String locationName;
    private String locationAddress;
    /**
     * Null means no coordinates; the setters do not check their range.
     */
    private Double locationLat;
    private Double locationLon;
    private String locationStreet;
    private String locationCity;
    private String locationState;
    private String locationZipcode;
    private String locationCountry;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Start and end are stored as given; nothing here checks that the end follows the start.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    /**
     * Stored as given, including null for no reminder or a negative count.
     */
    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getEdited() {
        return edited;
    }

    /**
     * The bean never stamps edited or received itself, so each change path must set them for the
     * change to be synced.
     */
    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    /**
     * Returned boxed; a caller that unboxes it must handle null first.
     */
    public Double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public Double getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(Double locationLon) {
        this.locationLon = locationLon;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationZipcode() {
        return locationZipcode;
    }

    /**
     * Kept as a String, so leading zeros and letters in postal codes survive.
     */
    public void setLocationZipcode(String locationZipcode) {
        this.locationZipcode = locationZipcode;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    /**
     * Like every other setter, it replaces the value without marking the entry as edited.
     */
    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }
}
