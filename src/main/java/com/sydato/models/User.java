/*
 * Holds one user profile, read from JSON through Gson field names and passed between Android
 * components as a Parcelable. Identity rests only on the legacy string id through equals and
 * hashCode, so the numeric id and the profile fields do not affect set or map membership.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR is the hook the
 * framework uses to rebuild an instance from that stream.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {
    @SerializedName("phone_number")
    protected String mPhoneNumber;
    @SerializedName("updated")
    protected long mUpdated;
    /**
     * The legacy id arrives under "user_id", while mId below arrives under "id"; only this string
     * id drives equality.
     */
    @SerializedName("user_id")
    protected String mIdLegacy;
    @SerializedName("firstName")
    protected String mFirstName;
    @SerializedName("app_profile")
    protected AppProfile mAppProfile;
    @SerializedName("gender")
    protected String mGender;
    @SerializedName("cover")
    protected String mCover;
    @SerializedName("email")
    protected String mEmail;
    @SerializedName("headline")
    protected String mHeadline;
    @SerializedName("accounts")
    protected List<UserAccount> mUserAccountList;
    @SerializedName("avatar")
    protected String mAvatar;
    @SerializedName("lastName")
    protected String mLastName;
    @SerializedName("id")
    protected int mId;

    /**
     * Leaves every field at its default, so mId and mUpdated are 0 and the strings, profile and
     * list are null until set.
     */
    public User() {}

    /**
     * Two users are equal when their legacy string ids match, and subclasses count too. The
     * numeric id and every other field are ignored. hashCode uses the same legacy id, so hash-based
     * collections group equal users.
     */
    @Override
    public boolean equals(Object otherObject) {
        // Rejects null and non-User objects before the cast below, so the cast cannot fail.
        if (otherObject == null || !User.class.isAssignableFrom(otherObject.getClass())){
            return false;
        }

        User otherUser = (User)otherObject;

        return ComparisonUtil.equals(getIdLegacy(), otherUser.getIdLegacy());
    }

    @Override
    public int hashCode() {
        String idLegacy = getIdLegacy();
        // A null legacy id hashes to 0 instead of throwing.
        return idLegacy == null ? 0 : idLegacy.hashCode();
    }

    public AppProfile getAppProfile() {
        return mAppProfile;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCover() {
        return mCover;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getGender() {
        return mGender;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public int getId() {
        return mId;
    }

    public String getIdLegacy() {
        return mIdLegacy;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getName(Context context) {
        // Passes the raw first and last names to UserUtil together with the context. Either name
        // may be null.
        return UserUtil.getName(context, getFirstName(), getLastName());
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public long getUpdated() {
        return mUpdated;
    }

    public List<UserAccount> getUserAccountList() {
        // Returns the field itself rather than a copy, so a caller that modifies the list changes
        // this user.
        return mUserAccountList;
    }

    public void setAppProfile(AppProfile appProfile) {
        this.mAppProfile = appProfile;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setIdLegacy(String idLegacy) {
        this.mIdLegacy = idLegacy;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setUpdated(long updated) {
        this.mUpdated = updated;
    }

    public void setUserAccountList(List<UserAccount> userAccountList) {
        this.mUserAccountList = userAccountList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the same fields in
        // the same sequence, so any field that is added, removed or moved must change in both
        // places, or every later field is read into the wrong slot.
        dest.writeString(this.getPhoneNumber());
        dest.writeLong(this.getUpdated());
        dest.writeString(this.getIdLegacy());
        dest.writeString(this.getFirstName());
        // The profile is nested as its own Parcelable, and the constructor reads it back using
        // AppProfile's class loader.
        dest.writeParcelable(this.getAppProfile(), flags);
        dest.writeString(this.getGender());
        dest.writeString(this.getCover());
        dest.writeString(this.getEmail());
        dest.writeString(this.getHeadline());

        // Writing the account list, making sure it's not null first
        if (this.getUserAccountList() != null) {
            // A null list is written as an empty one, so after a round trip the receiver always
            // holds a non-null list; null and empty cannot be told apart afterwards.
            dest.writeTypedList(this.getUserAccountList());
        } else {
            dest.writeTypedList(new ArrayList<UserAccount>());
        }
        dest.writeString(this.getAvatar());
        dest.writeString(this.getLastName());
        dest.writeInt(this.getId());
    }

    public User(Parcel in) {
        this.mPhoneNumber = in.readString();
        this.mUpdated = in.readLong();
        this.mIdLegacy = in.readString();
        this.mFirstName = in.readString();
        this.mAppProfile = in.readParcelable(AppProfile.class.getClassLoader());
        this.mGender = in.readString();
        this.mCover = in.readString();
        this.mEmail = in.readString();
        this.mHeadline = in.readString();
        // The list must exist before readTypedList fills it in place, and UserAccount.CREATOR
        // rebuilds each element.
        this.mUserAccountList = new ArrayList<UserAccount>();
        in.readTypedList(mUserAccountList, UserAccount.CREATOR);
        this.mAvatar = in.readString();
        this.mLastName = in.readString();
        this.mId = in.readInt();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
