/*
 * Plain holder for one row of the billing_ping table, which BillingPingDao reads and writes. The
 * id stays null until the row is inserted, and the DAO then writes the new row id into it.
 */
package com.sydato.persistence;

import java.util.Date;

/**
 * One guide session waiting to be reported to the billing server. It is kept until the server has
 * taken it.
 */
public class BillingPing {

    private Long id;
    private String productIdentifier;
    private String spaceUid;
    private String userId;
    /**
     * Stored by the DAO as epoch milliseconds and rebuilt as a new Date when read.
     */
    private Date startTime;

    public BillingPing() {
    }

    /**
     * BillingPingDao.readEntity calls this with the column values in table order: id, product
     * identifier, space uid, user id, start time.
     */
    public BillingPing(Long id, String productIdentifier, String spaceUid, String userId, Date startTime) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        this.userId = userId;
        this.startTime = startTime;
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

    public String getSpaceUid() {
        return spaceUid;
    }

    public void setSpaceUid(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
