/*
 * Model for a comment card: a Posting with author, text, creation time and an optional photo, plus
 * a local album id and bitmap that exist only on the device. Gson fills the annotated fields, and
 * the parcel form appends them after the Posting fields, carrying the bitmap only when a local
 * album id is set. Equality extends the Posting check to all of these fields.
 */
package com.sydato.models.feed.card;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Post extends Posting {

    @SerializedName("author")
    protected AttendeeConnection mAuthor;

    @SerializedName("machine_readable_text")
    protected String mText;

    @SerializedName("created_at")
    protected String mCreatedAt;

    @SerializedName("photo")
    Photo mPhoto;

    /**
     * -1 means no local album; any other value makes the parcel include a bitmap slot.
     */
    int mLocalAlbumId = -1;
    // Local only: kept out of JSON and of the cache's serialized form; parcels carry it.
    transient Bitmap mLocalBitmap;

    public Post() {

    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj != null && Post.class.isAssignableFrom(obj.getClass())) {
            final Post other = (Post) obj;
            // Two live bitmaps, both non-null and not recycled, count as equal whatever their
            // pixels; in every other case ComparisonUtil decides, e.g. when both are null.
            // Creation times compare through getCreatedAt, which parses the stored string.
            equal = super.equals(obj)
                && ComparisonUtil.equals(getAuthor(), other.getAuthor())
                && ComparisonUtil.equals(getText(), other.getText())
                && ComparisonUtil.equals(getCreatedAt(), other.getCreatedAt())
                && ComparisonUtil.equals(getPhoto(), other.getPhoto())
                && ComparisonUtil.equals(getLocalAlbumId(), other.getLocalAlbumId())
                && ( ( getLocalBitmap() != null && !getLocalBitmap().isRecycled() && other.getLocalBitmap() != null && !other.getLocalBitmap().isRecycled() ) ||
                     ComparisonUtil.equals(getLocalBitmap(), other.getLocalBitmap()));
        }

        return equal;
    }

    public AttendeeConnection getAuthor() {
        return mAuthor;
    }

    public Date getCreatedAt() {
        // Parses on every call; null or empty text returns null without reaching the parser.
        return !TextUtils.isEmpty(mCreatedAt) ? DateUtil.parseIsoTimestamp(mCreatedAt) : null;
    }

    public String getCreatedAtString() {
        return mCreatedAt;
    }

    public int getLocalAlbumId() {
        return mLocalAlbumId;
    }

    public Bitmap getLocalBitmap() {
        return mLocalBitmap;
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    public String getText() {
        return mText;
    }

    public void setAuthor(AttendeeConnection mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public void setLocalAlbumId(int id) {
        this.mLocalAlbumId = id;
    }

    public void setLocalBitmap(Bitmap bitmap) {
        mLocalBitmap = bitmap;
    }

    public void setPhoto(Photo photo) {
        this.mPhoto = photo;
    }

    public void setText(String text) {
        mText = text;
    }

    public static final Parcelable.Creator<Post> CREATOR =
        new Parcelable.Creator<Post>() {
            public Post createFromParcel(Parcel in) {
                return new Post(in);
            }

            public Post[] newArray(int size) {
                return new Post[size];
            }
        };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Author and photo are written as nullable parcelables and read back with their own class
        // loaders.
        out.writeParcelable(mAuthor, flags);
        out.writeString(mText);
        out.writeString(mCreatedAt);
        out.writeParcelable(mPhoto, flags);
        out.writeInt(mLocalAlbumId);
        // The bitmap is read back whenever a local album id is set
        if (mLocalAlbumId != -1) {
            // A recycled or missing bitmap is written as null, so the slot is still present and
            // the reader stays aligned with the writer.
            out.writeParcelable(mLocalBitmap != null && !mLocalBitmap.isRecycled() ? mLocalBitmap : null, flags);
        }
    }

    /**
     * Mirrors writeToParcel: the bitmap is read only when the album id is not -1, the same test
     * the writer uses.
     */
    public Post(Parcel in) {
        super(in);
        mAuthor = in.readParcelable(AttendeeConnection.class.getClassLoader());
        mText = in.readString();
        mCreatedAt = in.readString();
        mPhoto = in.readParcelable(Photo.class.getClassLoader());
        mLocalAlbumId = in.readInt();
        if (mLocalAlbumId != -1) {
            mLocalBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }
    }
}
