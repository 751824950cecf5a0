/*
 * Carries the current and the new password, which Gson writes out as the JSON fields
 * current_password and new_password; both are fixed at construction.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body for the change-password call.
 */
public class ChangePasswordBody {

    @SerializedName("current_password")
    private final String currentPassword;

    @SerializedName("new_password")
    private final String newPassword;

    public ChangePasswordBody(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
