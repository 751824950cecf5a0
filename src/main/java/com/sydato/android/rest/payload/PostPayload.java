package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;

import java.util.Map;

/**
 * A new feed post: its guide, author and text with tags; a photo post also names the album and
 * carries the image as base64 JPEG.
 */
public class PostPayload {

    @SerializedName("product_identifier")
    private final String productIdentifier;
    @SerializedName("author")
    private final AttendeeConnection author;
    @SerializedName("machine_readable_text")
    private final String text;
    @SerializedName("tags")
    private final Map<String, ?> tags;
    @SerializedName("album_id")
    private final Integer albumId;
    @SerializedName("image")
    private final String image;

    public PostPayload(String productIdentifier, AttendeeConnection author, String text, Map<String, ?> tags, Integer albumId, String image) {
        this.productIdentifier = productIdentifier;
        this.author = author;
        this.text = text;
        this.tags = tags;
        this.albumId = albumId;
        this.image = image;
    }
}
