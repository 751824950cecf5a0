/*
 * Gson-mapped response holding one token string read from the JSON field "jwt".
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("jwt")
    public String jwt;
}
