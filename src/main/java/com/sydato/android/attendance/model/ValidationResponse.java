/*
 * Gson-mapped response exposing one flag, read from "password_change_needed", through a getter; a
 * missing field leaves the primitive at false.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response from guide access verification api
 */
public class ValidationResponse {

    @SerializedName("password_change_needed")
    private boolean passwordChangeNeeded;

    public ValidationResponse(boolean passwordChangeNeeded) {
        this.passwordChangeNeeded = passwordChangeNeeded;
    }

    public boolean isPasswordChangeNeeded() {
        return passwordChangeNeeded;
    }

}
