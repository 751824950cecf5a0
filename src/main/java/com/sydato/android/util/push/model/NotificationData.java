/*
 * Gson fills the two fields from the "gb_url" and "guide_id" keys. In a parcel they travel as the
 * url string followed by the id int.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Where a push leads: the gb:// link to open and the guide it belongs to. The guide id stays -1
 * when the server sends none.
 */
public class NotificationData implements Parcelable {

    @SerializedName("gb_url")
    private String gbUrl;
    @SerializedName("guide_id")
    private int guideId = -1;

    public NotificationData() {
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    protected NotificationData(Parcel in) {
        // Reads must follow writeToParcel's order: the string first, then the int.
        gbUrl = in.readString();
        guideId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gbUrl);
        dest.writeInt(guideId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
