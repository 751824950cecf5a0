/*
 * Fixed registration body holding the device UUID and a time string that is already formatted;
 * Gson writes them out as "uuid" and "time".
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a device registration.
 */
public class RegisterPayload {

    @SerializedName("uuid")
    private final String uuid;

    @SerializedName("time")
    private final String time;

    public RegisterPayload(String uuid, String time) {
        this.uuid = uuid;
        this.time = time;
    }
}
