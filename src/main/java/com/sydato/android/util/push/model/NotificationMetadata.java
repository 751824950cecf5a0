/*
 * Gson fills the fields from the "display", "target_user_id" and "internal_notification_id" keys.
 * In this class only the display flag can be read, through shouldDisplay. All three fields are
 * parcelled in order: flag, user id, notification id.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How a push is to be treated: whether it is shown, whom it is for and the server's id of it.
 */
public class NotificationMetadata implements Parcelable {

    @SerializedName("display")
    private boolean display;
    @SerializedName("target_user_id")
    private int targetUserId;
    @SerializedName("internal_notification_id")
    private String internalNotificationId;

    public NotificationMetadata() {
    }

    public boolean shouldDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setInternalNotificationId(String internalNotificationId) {
        this.internalNotificationId = internalNotificationId;
    }

    protected NotificationMetadata(Parcel in) {
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        display = in.readByte() != 0;
        // Reads must keep writeToParcel's order exactly: byte, int, string. A mismatch would
        // misread every later field.
        targetUserId = in.readInt();
        internalNotificationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (display ? 1 : 0));
        dest.writeInt(targetUserId);
        dest.writeString(internalNotificationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationMetadata> CREATOR = new Creator<NotificationMetadata>() {
        @Override
        public NotificationMetadata createFromParcel(Parcel in) {
            return new NotificationMetadata(in);
        }

        @Override
        public NotificationMetadata[] newArray(int size) {
            return new NotificationMetadata[size];
        }
    };
}
