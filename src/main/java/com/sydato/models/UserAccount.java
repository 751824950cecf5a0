/*
 * Holds a linked third-party account, filled by Gson from the annotated JSON names and copied
 * through a Parcel. Only the provider can be read back. Every other field has a setter, and none
 * of the setters checks its argument. writeToParcel and the Parcel constructor handle the nine
 * fields in one shared order.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A third-party account (e.g. a social network) linked to a user; provider names the service.
 */
public class UserAccount implements Parcelable {
    @SerializedName("id")
    private long mId;
    @SerializedName("provider")
    private String mProvider;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("name")
    private String mName;
    @SerializedName("profile_link")
    private String mProfileLink;
    @SerializedName("profile_picture")
    private String mProfilePicture;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("screen_name")
    private String mScreenName;
    @SerializedName("uuid")
    private String mUuid;

    /**
     * Gson uses this; absent fields stay 0 or null.
     */
    public UserAccount() {}

    public String getProvider() {
        return mProvider;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setProfileLink(String profileLink) {
        mProfileLink = profileLink;
    }

    public void setProfilePicture(String profilePicture) {
        mProfilePicture = profilePicture;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is a long and must be written and read with the long calls. The order is id,
        // provider, email, name, profile link, picture, url, screen name, uuid.
        dest.writeLong(mId);
        dest.writeString(mProvider);
        dest.writeString(mEmail);
        dest.writeString(mName);
        dest.writeString(mProfileLink);
        dest.writeString(mProfilePicture);
        dest.writeString(mUrl);
        dest.writeString(mScreenName);
        dest.writeString(mUuid);
    }

    protected UserAccount(Parcel in) {
        // Reads mirror the write order exactly; one missing read would shift every later field.
        mId = in.readLong();
        mProvider = in.readString();
        mEmail = in.readString();
        mName = in.readString();
        mProfileLink = in.readString();
        mProfilePicture = in.readString();
        mUrl = in.readString();
        mScreenName = in.readString();
        mUuid = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding from a Parcel.
     */
    public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel source) {
            return new UserAccount(source);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
