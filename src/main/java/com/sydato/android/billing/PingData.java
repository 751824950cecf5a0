/*
 * Fixed body of one billing ping, written out by Gson under the snake_case name on each field;
 * this class formats nothing itself.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a ping: one guide session. The server answers with the id given here.
 */
public class PingData {

    @SerializedName("id")
    private final long id;

    @SerializedName("uuid")
    private final String uuid;

    @SerializedName("product_identifier")
    private final String productIdentifier;

    @SerializedName("space_uid")
    private final String spaceUid;

    @SerializedName("user_id")
    private final String userId;

    /**
     * Arrives as text that is already formatted, such as the ISO 8601 UTC string built by
     * PingDataFactory.
     */
    @SerializedName("start_time")
    private final String startTime;

    public PingData(long id, String uuid, String productIdentifier, String spaceUid, String userId, String startTime) {
        this.id = id;
        this.uuid = uuid;
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        this.userId = userId;
        this.startTime = startTime;
    }
}
