/*
 * Gson writes the five final fields under their snake_case keys, naming the guide, the commented
 * object by content type and id, the author and the text. It has no getters, since it is only
 * serialised.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;

/**
 * A comment on a posting, named by its content type and id.
 */
public class CommentPayload {

    @SerializedName("product_identifier")
    private final String productIdentifier;
    @SerializedName("content_type")
    private final String contentType;
    @SerializedName("object_id")
    private final int objectId;
    @SerializedName("author")
    private final AttendeeConnection author;
    /**
     * The text goes out under machine_readable_text, the same key PostPayload uses.
     */
    @SerializedName("machine_readable_text")
    private final String text;

    public CommentPayload(String productIdentifier, String contentType, int objectId, AttendeeConnection author, String text) {
        this.productIdentifier = productIdentifier;
        this.contentType = contentType;
        this.objectId = objectId;
        this.author = author;
        this.text = text;
    }
}
