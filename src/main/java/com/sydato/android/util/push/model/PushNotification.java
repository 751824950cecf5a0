/*
 * A push in its parsed form. Gson maps "type_code" onto an int and the three other keys onto the
 * nested Parcelable models for text, handling and destination. Callers reach the body, the display
 * flag and the link through the getters. Any nested part is null when its key is missing, so each
 * getter's result needs a null check. In a parcel the code is written first, then each nested
 * object in a fixed order.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A push in the current format (the "guidebook" payload): a type code, the text, how to treat it
 * and where it leads.
 */
public class PushNotification implements Parcelable {

    @SerializedName("type_code")
    private int typeCode;
    @SerializedName("notification")
    private Notification notification;
    @SerializedName("notification_metadata")
    private NotificationMetadata notificationMetadata;
    @SerializedName("data")
    private NotificationData data;

    public PushNotification() {
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public NotificationMetadata getNotificationMetadata() {
        return notificationMetadata;
    }

    public void setNotificationMetadata(NotificationMetadata notificationMetadata) {
        this.notificationMetadata = notificationMetadata;
    }

    public NotificationData getData() {
        return data;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }

    protected PushNotification(Parcel in) {
        typeCode = in.readInt();
        // Each nested object is read with its own class's loader, so the parcel can create it.
        // Because writeParcelable records the class name, a null nested part comes back as null.
        notification = in.readParcelable(Notification.class.getClassLoader());
        notificationMetadata = in.readParcelable(NotificationMetadata.class.getClassLoader());
        data = in.readParcelable(NotificationData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeCode);
        // The nested objects are written in the order the Parcel constructor reads them: text,
        // metadata, data. The flags are passed on to each nested writer.
        dest.writeParcelable(notification, flags);
        dest.writeParcelable(notificationMetadata, flags);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };
}
