package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for sending a connection invitation to a user in a guide.
 */
public class InvitationPayload {
    @SerializedName("invitee")
    private final String invitee;
    @SerializedName("guide_id")
    private final long guideId;
    @SerializedName("connection_method")
    private final String connectionMethod;

    public InvitationPayload(String invitee, long guideId, String connectionMethod) {
        this.invitee = invitee;
        this.guideId = guideId;
        this.connectionMethod = connectionMethod;
    }
}
