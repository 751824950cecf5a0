/*
 * Records whether a user attends a guide, together with the user's AttendeeConnection and a
 * last-updated timestamp kept as the JSON string. Equality covers all four fields. The class is
 * Parcelable and nests the user as a parcelable of its own.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Attendance implements Parcelable {

    public static final Parcelable.Creator<Attendance> CREATOR = new Parcelable.Creator<Attendance>() {

        public Attendance createFromParcel(Parcel source) {
            return new Attendance(source);
        }

        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };

    @SerializedName("guideuser")
    AttendeeConnection mUser;

    @SerializedName("guide")
    protected int mGuideId;

    @SerializedName("attending")
    protected boolean mAttending;

    @SerializedName("last_updated")
    protected String mLastUpdated;

    public Attendance() {}

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null && Attendance.class.isAssignableFrom(obj.getClass())) {
            Attendance attendance = (Attendance) obj;

            // Two instances are equal when every field below matches.
            result = ComparisonUtil.equals(getUser(), attendance.getUser()) &&
                    getGuideId() == attendance.getGuideId() &&
                    isAttending() == attendance.isAttending() &&
                    ComparisonUtil.equals(getLastUpdated(), attendance.getLastUpdated());
        }

        return result;
    }

    public int getGuideId() {
        return mGuideId;
    }

    /**
     * Parses the stored string through DateUtil on each call, so equals compares parsed dates
     * rather than raw strings.
     */
    public Date getLastUpdated() {
        return DateUtil.parseIsoTimestamp(mLastUpdated);
    }

    public AttendeeConnection getUser() {
        return mUser;
    }

    public boolean isAttending() {
        return mAttending;
    }

    public void setAttending(boolean attending) {
        this.mAttending = attending;
    }

    public void setGuideId(int guideId) {
        this.mGuideId = guideId;
    }

    public void setLastUpdated(String lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public void setUser(AttendeeConnection user) {
        this.mUser = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The user is written as a nested parcelable and attending as a single byte; the Parcel
     * constructor reads fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUser, flags);
        dest.writeInt(this.mGuideId);
        dest.writeByte(this.mAttending ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLastUpdated);
    }

    public Attendance(Parcel in) {
        // Uses AttendeeConnection's class loader so the nested parcelable can be instantiated when
        // the parcel is read.
        this.mUser = in.readParcelable(AttendeeConnection.class.getClassLoader());
        this.mGuideId = in.readInt();
        // Any nonzero byte reads as attending, which matches the 1 or 0 that writeToParcel writes.
        this.mAttending = in.readByte() != 0;
        this.mLastUpdated = in.readString();
    }
}
