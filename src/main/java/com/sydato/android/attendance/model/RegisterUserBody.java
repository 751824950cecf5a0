package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Body for the register-user call: the guide the signed-in user becomes an attendee of.
 */
public class RegisterUserBody {

    @SerializedName("guide")
    private final int guideId;

    public RegisterUserBody(Guide guide) {
        this.guideId = guide.getGuideId();
    }
}
