package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * A photo for an album, as base64 JPEG.
 */
public class PhotoPayload {

    @SerializedName("image")
    private final String image;

    public PhotoPayload(String image) {
        this.image = image;
    }
}
