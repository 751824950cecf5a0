/*
 * Describes a tagged reference to a content object by its content type string and numeric id, with
 * a backup title cut to at most 255 characters by StringUtil.ellipsize. The enum-based constructor
 * and setters convert through NaturalKey.sContentTypeMap and store the string value;
 * getContentType maps it back by scanning that map. The Parcel constructor restores the stored
 * strings exactly as written. Equality and hashing cover all three fields.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Tag implements Parcelable {

    /**
     * Limit passed to StringUtil.ellipsize whenever setBackupTitle runs, including from the
     * three-argument constructor.
     */
    private static int BACKUP_TITLE_LENGTH_MAX = 255;

    @SerializedName("content_type")
    String mContentType;

    @SerializedName("object_id")
    long mObjectId;

    @SerializedName("backup_title")
    private String mBackupTitle;

    public Tag() {}

    /**
     * Goes through the setters, so the content type is converted to its map string and the title
     * is ellipsized.
     */
    public Tag(NaturalKey.ContentType contentType, long objectId, String backupTitle) {
        setContentType(contentType);
        setObjectId(objectId);
        setBackupTitle(backupTitle);
    }

    public static ArrayList<Tag> convertToArrayList(List<Tag> list) {
        // Any non-null List input is copied; a null list yields an empty list.
        // Null elements are dropped from the copy.
        if (list != null) {
            ArrayList<Tag> arrayList = new ArrayList<>();
            for(Tag item: list) {
                if(item != null ) {
                     arrayList.add(item);
                }
            }
            return arrayList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Content types are compared as the enums returned by getContentType rather than as raw
     * strings; subclass instances are accepted.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null && Tag.class.isAssignableFrom(obj.getClass())) {
            Tag tag = (Tag) obj;

            result = ComparisonUtil.equals(getContentType(), tag.getContentType()) &&
                    getObjectId() == tag.getObjectId() &&
                    ComparisonUtil.equals(getBackupTitle(), tag.getBackupTitle());
        }

        return result;
    }

    /**
     * Combines the three fields with the usual multiply-by-31 scheme; the long id is folded to an
     * int by XORing its two halves, so an id of 5 contributes 5.
     */
    @Override
    public int hashCode() {
        NaturalKey.ContentType contentType = getContentType();
        int result = contentType != null ? contentType.hashCode() : 0;
        result = 31 * result + (int) (mObjectId ^ (mObjectId >>> 32));
        result = 31 * result + (mBackupTitle != null ? mBackupTitle.hashCode() : 0);
        return result;
    }

    public String getBackupTitle() {
        return mBackupTitle;
    }

    /**
     * Reverse lookup: walks the map's keys and returns the first one whose value equals the stored
     * string, or null when none matches.
     */
    public NaturalKey.ContentType getContentType() {

        for (NaturalKey.ContentType type : NaturalKey.sContentTypeMap.keySet()) {
            if (NaturalKey.sContentTypeMap.get(type).equals(mContentType)) {
                return type;
            }
        }

        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public String getTagRepresentation() {
        return String.format("<@%s:%s>", mContentType, mObjectId);
    }

    public void setBackupTitle(String backupTitle) {
        this.mBackupTitle = StringUtil.ellipsize(backupTitle, BACKUP_TITLE_LENGTH_MAX);
    }

    /**
     * Stores the map's value for the enum; a type with no entry leaves the string null.
     */
    public void setContentType(NaturalKey.ContentType contentType) {
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContentType);
        dest.writeLong(mObjectId);
        dest.writeString(mBackupTitle);
    }

    /**
     * Reads in the order writeToParcel writes; values are taken as stored, without being
     * ellipsized or mapped again.
     */
    public Tag(Parcel in) {
        this.mContentType = in.readString();
        this.mObjectId = in.readLong();
        this.mBackupTitle = in.readString();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
