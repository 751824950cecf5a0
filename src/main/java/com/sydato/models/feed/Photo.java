/*
 * Holds a feed photo as Gson fills it, including the nested "image" object of scaled URLs. The
 * creation time stays the raw JSON string and is parsed only when asked for. A Parcel holds the
 * nested object as two plain strings, and the Parcel constructor rebuilds it from them.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.DateUtil;

import java.util.Date;

/**
 * A photo as the feed carries it: in a photo post, or in the photos cards. image holds the URLs
 * of its scaled versions.
 */
public class Photo implements Parcelable {
    @SerializedName("id")
    private int mId;
    @SerializedName("album_id")
    private int mAlbumId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("like_count")
    private int mLikeCount;
    /**
     * Kept as text, so a Parcel round trip returns exactly what the server sent.
     */
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("image")
    private ScaledImages mImage;

    public Photo() {}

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

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    /**
     * Null when the photo has no creation time.
     */
    public Date getCreatedAt() {
        // Null or empty text gives null without parsing. Otherwise the string is parsed again on
        // every call.
        return !TextUtils.isEmpty(mCreatedAt) ? DateUtil.parseIsoTimestamp(mCreatedAt) : null;
    }

    public ScaledImages getImage() {
        return mImage;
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
        dest.writeString(mCreatedAt);
        // ScaledImages is not Parcelable, so its two URLs are written as strings, or nulls when
        // there is no image.
        dest.writeString(mImage != null ? mImage.mLargeUrl : null);
        dest.writeString(mImage != null ? mImage.mMediumUrl : null);
    }

    protected Photo(Parcel in) {
        mId = in.readInt();
        mAlbumId = in.readInt();
        mUrl = in.readString();
        mLikeCount = in.readInt();
        mCreatedAt = in.readString();
        String largeUrl = in.readString();
        String mediumUrl = in.readString();
        // When both URLs are null the image stays null. A photo without an image round-trips as
        // null, and so does an image whose two URLs were both null.
        if (largeUrl != null || mediumUrl != null) {
            mImage = new ScaledImages();
            // The outer class may set the nested class's private fields directly.
            mImage.mLargeUrl = largeUrl;
            mImage.mMediumUrl = mediumUrl;
        }
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * URLs of the photo scaled for large and medium display.
     */
    public static class ScaledImages {
        /**
         * Gson fills these from the nested object, e.g. "image": {"large_url": ..., "medium_url":
         * ...}.
         */
        @SerializedName("large_url")
        private String mLargeUrl;
        @SerializedName("medium_url")
        private String mMediumUrl;

        public String getLargeUrl() {
            return mLargeUrl;
        }

        public String getMediumUrl() {
            return mMediumUrl;
        }
    }
}
