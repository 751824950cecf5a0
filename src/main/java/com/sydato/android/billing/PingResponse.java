package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a ping: the id of the ping it took.
 */
public class PingResponse {

    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
