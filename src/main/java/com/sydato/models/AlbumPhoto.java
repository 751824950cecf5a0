/*
 * Holds an album photo that Gson fills from the annotated JSON names and that Android passes
 * between components as a Parcelable. Id and URL can only be read, while album id, like count and
 * liked flag can be changed. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order and types, because a Parcel stores no field names.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A photo in a guide's album, with its like count and whether the current user likes it.
 */
public class AlbumPhoto implements Parcelable {
    @SerializedName("id")
    private int mId;
    @SerializedName("album_id")
    private int mAlbumId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("like_count")
    private int mLikeCount;
    @SerializedName("is_liked")
    private boolean mIsLiked;

    /**
     * Gson uses this; fields absent from the JSON stay 0, false or null.
     */
    public AlbumPhoto() {}

    public int getId() {
        return mId;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setIsLiked(boolean isLiked) {
        mIsLiked = isLiked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mAlbumId);
        dest.writeString(mUrl);
        dest.writeInt(mLikeCount);
        // The boolean travels as an int and is read back as true only for 1.
        dest.writeInt(mIsLiked ? 1 : 0);
    }

    protected AlbumPhoto(Parcel in) {
        mId = in.readInt();
        mAlbumId = in.readInt();
        mUrl = in.readString();
        mLikeCount = in.readInt();
        // Reads mirror the write order: id, album id, url, like count, liked.
        mIsLiked = in.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AlbumPhoto> CREATOR = new Parcelable.Creator<AlbumPhoto>() {
        @Override
        public AlbumPhoto createFromParcel(Parcel source) {
            return new AlbumPhoto(source);
        }

        @Override
        public AlbumPhoto[] newArray(int size) {
            // Gives an array of nulls of the requested size.
            return new AlbumPhoto[size];
        }
    };
}
