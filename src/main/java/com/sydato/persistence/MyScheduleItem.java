package com.sydato.persistence;

/**
 * A session on the user's schedule, keyed by the session id. Removing a session keeps the row,
 * hidden, so the removal can be synced; prior is the reminder lead time in milliseconds (0 for
 * none). version is the local edit it was last changed in, 0 once it came from the server.
 */
public class MyScheduleItem {

    private Long id;
    private Integer guideId;
    private String productIdentifier;
    private Long prior;
    private Boolean hidden;
    private Boolean registered;
    private Long version;
    private Long timestamp;

    public MyScheduleItem() {
    }

    public MyScheduleItem(Long id, Integer guideId, String productIdentifier, Long prior, Boolean hidden, Boolean registered, Long version, Long timestamp) {
        this.id = id;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.prior = prior;
        this.hidden = hidden;
        this.registered = registered;
        this.version = version;
        this.timestamp = timestamp;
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

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Long getPrior() {
        return prior;
    }

    public void setPrior(Long prior) {
        this.prior = prior;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
