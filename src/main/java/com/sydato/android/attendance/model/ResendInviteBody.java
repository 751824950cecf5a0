/*
 * Request body that Gson serializes as a JSON object with keys "guide" and "email"; both values
 * are set only through the constructor.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body for resend-invite API call.
 */
public class ResendInviteBody {

    @SerializedName("guide")
    private int guideId;

    @SerializedName("email")
    private String email;

    public ResendInviteBody(int guideId, String email) {
        this.guideId = guideId;
        this.email = email;
    }
}
