/*
 * Holds the users who liked an item, along with the count, next and previous values from the same
 * response and the liked object's id and content type. The content type is stored as its string
 * form from NaturalKey's table. setContentType converts an enum into that string, and
 * getContentType converts it back by scanning the table. The object is also Parcelable, with
 * writeToParcel and the Parcel constructor sharing one field order.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WhoLiked implements Parcelable {
    @SerializedName("count")
    private int mCount;

    @SerializedName("next")
    private String mNext;

    @SerializedName("previous")
    private String mPrevious;

    @SerializedName("results")
    private List<AttendeeConnection> mUserList;

    /**
     * These two fields have no SerializedName annotation and are filled through the setters or
     * from a parcel.
     */
    long mObjectId;

    String mContentType;

    public WhoLiked() {}

    public NaturalKey.ContentType getContentType() {
        // The table's values are non-null, so calling equals on them cannot throw. A null or
        // unrecognised mContentType falls through to null; for example, "photo.photo" returns
        // ALBUM_PHOTO.
        for(NaturalKey.ContentType type : NaturalKey.sContentTypeMap.keySet()) {
            if (NaturalKey.sContentTypeMap.get(type).equals(mContentType)) {
                return type;
            }
        }
        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public int getCount() {
        return mCount;
    }

    public String getNext() {
        return mNext;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public String getPrevious() {
        return mPrevious;
    }

    public List<AttendeeConnection> getUserList() {
        return mUserList;
    }

    public void setContentType(NaturalKey.ContentType contentType) {
        // Stores the table string, not the enum; a null type finds no entry and sets the field to
        // null.
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setNext(String next) {
        mNext = next;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    public void setPrevious(String previous) {
        mPrevious = previous;
    }

    public void setUserList(List<AttendeeConnection> userList) {
        mUserList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeString(this.mNext);
        dest.writeString(this.mPrevious);

        // Writing the user list, making sure it's not null first
        if (this.mUserList != null) {
            // A null list is written as empty, so a round trip always yields a non-null list.
            dest.writeTypedList(this.mUserList);
        } else {
            dest.writeTypedList(new ArrayList<AttendeeConnection>());
        }
        // These two fields are written last and must also be read last in the Parcel constructor;
        // changing the order on one side corrupts every field after it.
        dest.writeLong(this.mObjectId);
        dest.writeString(this.mContentType);
    }

    public WhoLiked(Parcel in) {
        this.mCount = in.readInt();
        this.mNext = in.readString();
        this.mPrevious = in.readString();
        // The list is created before readTypedList fills it, and AttendeeConnection.CREATOR
        // rebuilds each entry.
        this.mUserList = new ArrayList<AttendeeConnection>();
        in.readTypedList(mUserList, AttendeeConnection.CREATOR);
        this.mObjectId = in.readLong();
        this.mContentType = in.readString();
    }

    public static final Parcelable.Creator<WhoLiked> CREATOR = new Parcelable.Creator<WhoLiked>() {
        @Override
        public WhoLiked createFromParcel(Parcel source) {
            return new WhoLiked(source);
        }

        @Override
        public WhoLiked[] newArray(int size) {
            return new WhoLiked[size];
        }
    };
}
