/*
 * Feed card holding the attendance list of a latest check-in card, which Gson fills from the
 * attendance key.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LatestCheckIn extends FeedCard {

    @SerializedName("attendance")
    List<Attendance> mAttendanceList;

    public LatestCheckIn() {

    }

    public List<Attendance> getAttendanceList() {
        return mAttendanceList;
    }

    public void setAttendanceList(List<Attendance> attendanceList) {
        mAttendanceList = attendanceList;
    }

    public static final Parcelable.Creator<LatestCheckIn> CREATOR =
            new Parcelable.Creator<LatestCheckIn>() {
                public LatestCheckIn createFromParcel(Parcel in) {
                    return new LatestCheckIn(in);
                }

                public LatestCheckIn[] newArray(int size) {
                    return new LatestCheckIn[size];
                }
            };

    /**
     * Only the base card fields are restored; writeToParcel is not overridden, so the attendance
     * list is not parceled and is null after unparceling.
     */
    public LatestCheckIn(Parcel in) {
        super(in);
    }
    
}
