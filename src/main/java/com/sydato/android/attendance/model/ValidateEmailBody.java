/*
 * Holds one e-mail address, which Gson writes out as a JSON object with a single "email" field.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body for the validate-attendee-email call.
 */
public class ValidateEmailBody {

    @SerializedName("email")
    private final String email;

    public ValidateEmailBody(String email) {
        this.email = email;
    }
}
