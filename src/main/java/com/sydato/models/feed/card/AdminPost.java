/*
 * Adds a title, a message and a scheduled send time to the Posting fields, and builds its equality
 * and parceling on the parent's. The send time is kept as the JSON string and is parsed only when
 * it is read.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class AdminPost extends Posting {

    public static final Parcelable.Creator<AdminPost> CREATOR = new Parcelable.Creator<AdminPost>() {

        public AdminPost createFromParcel(Parcel source) {
            return new AdminPost(source);
        }

        public AdminPost[] newArray(int size) {
            return new AdminPost[size];
        }
    };

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("scheduled_send_time")
    private String mScheduledSendTime;

    public AdminPost() {}

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null && AdminPost.class.isAssignableFrom(obj.getClass())) {
            AdminPost message = (AdminPost) obj;

            // Posting's equality must hold first; then title, message and the parsed send dates
            // are compared, not the raw time strings.
            result = super.equals(obj) &&
                    ComparisonUtil.equals(getTitle(), message.getTitle()) &&
                    ComparisonUtil.equals(getMessage(), message.getMessage()) &&
                    ComparisonUtil.equals(getScheduledSendTime(),
                            message.getScheduledSendTime());
        }

        return result;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Parses through DateUtil on every call; nothing is cached.
     */
    public Date getScheduledSendTime() {
        return DateUtil.parseIsoTimestamp(mScheduledSendTime);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setScheduledSendTime(String scheduledSendTime) {
        this.mScheduledSendTime = scheduledSendTime;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first and these three follow; the Parcel constructor reads them
        // back in the same order, so both sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mMessage);
        dest.writeString(this.mScheduledSendTime);
    }

    public AdminPost(Parcel in) {
        // super(in) must run first, so the parent consumes its share of the parcel before these
        // reads.
        super(in);
        this.mTitle = in.readString();
        this.mMessage = in.readString();
        this.mScheduledSendTime = in.readString();
    }
}
