/*
 * Holds one push payload in the older format, filled from the JSON keys named in the annotations,
 * and carries it between Android components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: two strings, four ints, then the metadata
 * as JSON text. Any field added later must go at the same position in both methods, or every value
 * after it is read into the wrong field.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * A push in the older format (the "msg" payload). The metadata carries the sender's "avatar" and
 * "firstName" for connection notifications.
 */
public class PushNotificationLegacy implements Parcelable {

    @SerializedName("gb_url")
    private String gbUrl;
    @SerializedName("message")
    private String message;
    @SerializedName("guide_id")
    private int guideId;
    @SerializedName("type_code")
    private int typeCode;
    /**
     * Raw flag from the payload; shouldDisplay treats only the value 1 as shown, so 0, 2 or a
     * missing key (left at 0) all mean not shown.
     */
    @SerializedName("display")
    private int display;
    @SerializedName("target_user_id")
    private int targetUserId;
    @SerializedName("metadata")
    private JsonObject metadata;

    /**
     * Leaves every field at its default: null strings and metadata, zero ints.
     */
    public PushNotificationLegacy() {
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public boolean shouldDisplay() {
        return display == 1;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JsonObject metadata) {
        this.metadata = metadata;
    }

    /**
     * Mirror of writeToParcel; reading one value out of order shifts every later field.
     */
    protected PushNotificationLegacy(Parcel in) {
        gbUrl = in.readString();
        message = in.readString();
        guideId = in.readInt();
        typeCode = in.readInt();
        display = in.readInt();
        targetUserId = in.readInt();
        String json = in.readString();
        // A null string means metadata was null when written. Otherwise the text came from a
        // JsonObject, so it parses back to an object.
        metadata = json != null ? new JsonParser().parse(json).getAsJsonObject() : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gbUrl);
        dest.writeString(message);
        dest.writeInt(guideId);
        dest.writeInt(typeCode);
        dest.writeInt(display);
        dest.writeInt(targetUserId);
        // A Gson JsonObject cannot go into a Parcel directly, so it travels as its JSON text, with
        // null kept as null.
        dest.writeString(metadata != null ? metadata.toString() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this static field to rebuild instances from a Parcel; both methods only
     * delegate.
     */
    public static final Creator<PushNotificationLegacy> CREATOR = new Creator<PushNotificationLegacy>() {
        @Override
        public PushNotificationLegacy createFromParcel(Parcel in) {
            return new PushNotificationLegacy(in);
        }

        @Override
        public PushNotificationLegacy[] newArray(int size) {
            return new PushNotificationLegacy[size];
        }
    };
}
