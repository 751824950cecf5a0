/*
 * Extends Post with a last-updated string, a uuid and an integer object id, and adds them to
 * equality and to the parcel format after Post's own fields.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Comment extends Post {

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {

        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @SerializedName("last_updated")
    private String mLastUpdated;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("object_id")
    private int mObjectId;

    public Comment() {
    }

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null && Comment.class.isAssignableFrom(obj.getClass())) {
            Comment comment = (Comment) obj;

            // Post's equality must hold first; then the last-updated value is compared as a raw
            // string, and the uuid and object id must also match.
            result = super.equals(obj) && ComparisonUtil.equals(getLastUpdated(),
                    comment.getLastUpdated()) &&
                    ComparisonUtil.equals(getUuid(), comment.getUuid()) &&
                    getObjectId() == comment.getObjectId();
        }

        return result;
    }

    public String getLastUpdated() {
        return mLastUpdated;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setLastUpdated(String lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public void setObjectId(int objectId) {
        this.mObjectId = objectId;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Post writes its fields first; the three added fields follow in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mLastUpdated);
        dest.writeString(this.mUuid);
        dest.writeInt(this.mObjectId);
    }

    public Comment(Parcel in) {
        // super(in) consumes Post's share of the parcel before the three reads below, which must
        // keep writeToParcel's order.
        super(in);
        this.mLastUpdated = in.readString();
        this.mUuid = in.readString();
        this.mObjectId = in.readInt();
    }
}
