/*
 * Holds a push's body text. Gson fills it from the "body" key, and the class is passed between
 * components as a Parcelable. The body is null when the key is missing.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The text part of a push: the body shown in the notification.
 */
public class Notification implements Parcelable {

    @SerializedName("body")
    private String body;

    public Notification() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    protected Notification(Parcel in) {
        // This reads the one string that writeToParcel writes. If fields are added, both methods
        // must keep the same order.
        body = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
