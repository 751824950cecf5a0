/*
 * Models an event attendee whose profile fields arrive under short JSON keys. Each setter keeps a
 * local copy and also pushes the value into the User base class. Each getter returns the local
 * copy and falls back to the User value when the local one is empty or null. An Attendee can wrap
 * an AttendeeConnection, which then owns the id. Parceling goes only through User's own write and
 * read.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;

import java.util.List;

public class Attendee extends User {
    
    @SerializedName("uid")
    private String mIdLegacy;
    @SerializedName("f")
    private String mFirstName;
    @SerializedName("l")
    private String mLastName;
    @SerializedName("g")
    private String mGender;
    @SerializedName("av")
    private String mAvatar;
    @SerializedName("ap")
    private AppProfile mAppProfile;
    @SerializedName("accts")
    private List<UserAccount> mUserAccountList;
    @SerializedName("user")
    private AttendeeConnection mUser;

    public Attendee() {}
    
    /**
     * Reads only the state User wrote, so every local field stays null here and each getter falls
     * back to the User value.
     */
    public Attendee(Parcel src) {
        super(src);
    }
   
    /**
     * Copies each field through this class's setters so the local and User copies both get the
     * value. setId runs before setUser, while mUser is still null, so it does nothing. The id then
     * comes from the connection through getId. A null connection leaves an empty Attendee.
     */
    public Attendee(final AttendeeConnection connection) {
        if (connection != null) {
            setPhoneNumber(connection.getPhoneNumber());
            setUpdated(connection.getUpdated());
            setIdLegacy(connection.getIdLegacy());
            setFirstName(connection.getFirstName());
            setAppProfile(connection.getAppProfile());
            setGender(connection.getGender());
            setCover(connection.getCover());
            setEmail(connection.getEmail());
            setHeadline(connection.getHeadline());
            setUserAccountList(connection.getUserAccountList());
            setAvatar(connection.getAvatar());
            setLastName(connection.getLastName());
            setId(connection.getId());
            setUser(connection);
        }
    }
    
    public AppProfile getAppProfile() {
       // Uses a null check rather than an emptiness check because the profile is an object, not
       // text.
       return mAppProfile == null ? super.getAppProfile() : mAppProfile;
    }

    public String getAvatar() {
        // TextUtils.isEmpty treats null and "" alike, so an avatar deserialized as "" still yields
        // super.getAvatar().
        return !TextUtils.isEmpty(mAvatar) ? mAvatar : super.getAvatar();
    }

    public String getFirstName() {
        return !TextUtils.isEmpty(mFirstName) ? mFirstName : super.getFirstName();
    }

    public String getGender() {
        return !TextUtils.isEmpty(mGender) ? mGender : super.getGender();
    }
    
    @Override
    public int getId() {
        // The inherited mId is used only when no connection is linked. Once setUser has run, the
        // connection's id wins over anything stored here.
        return mUser != null ? mUser.getId() : mId;
    }
    
    public String getIdLegacy() {
        return !TextUtils.isEmpty(mIdLegacy) ? mIdLegacy : super.getIdLegacy();
    }
    
    public String getLastName() {
        return !TextUtils.isEmpty(mLastName) ? mLastName : super.getLastName();
    }

    public String getName(final Context context) {
        // Builds the name from the fallback-aware getters, so names held only in User are still
        // used.
        return UserUtil.getName(context, getFirstName(), getLastName());
    }
    
    public AttendeeConnection getUser() {
        return mUser;
    }

    @Override
    public List<UserAccount> getUserAccountList() {
        return mUserAccountList == null ? super.getUserAccountList() : mUserAccountList;
    }

    public void setAppProfile(final AppProfile appProfile) {
        mAppProfile = appProfile;
        super.setAppProfile(mAppProfile);
    }
    
    public void setAvatar(final String avatar) {
        mAvatar = avatar;
        super.setAvatar(mAvatar);
    }
    
    public void setFirstName(final String firstName) {
        mFirstName = firstName;
        super.setFirstName(firstName);
    }

    public void setGender(final String gender) {
        mGender = gender;
        super.setGender(mGender);
    }

    @Override
    public void setId(int id) {
        // Only forwards to the linked connection. Without one the call changes nothing, and mId
        // keeps its old value.
        if (mUser != null) {
            mUser.setId(id);
        }
    }
    
    public void setIdLegacy(final String idLegacy) {
        mIdLegacy = idLegacy;
        super.setIdLegacy(mIdLegacy);
    }
    
    public void setLastName(final String lastName) {
        mLastName = lastName;
        super.setLastName(lastName);
    }
    
    /**
     * Copies no fields; it only changes where getId and setId read and write the id.
     */
    public void setUser(final AttendeeConnection user) {
        mUser = user;
    }

    public void setUserAccountList(final List<UserAccount> userAccountList) {
        mUserAccountList = userAccountList;
        super.setUserAccountList(mUserAccountList);
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // Writes nothing beyond User's state, which matches the Parcel constructor reading only
        // super(src).
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        public Attendee createFromParcel(final Parcel src) {
            return new Attendee(src);
        }

        public Attendee[] newArray(final int size) {
            return new Attendee[size];
        }
    };
    
}
