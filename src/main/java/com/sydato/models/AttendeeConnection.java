/*
 * Models another user together with the state of a connection to them: current and previous
 * status, invitation and connection ids, and a guide name. First name, last name and legacy id are
 * held locally under long JSON keys and mirrored into User, with User as the fallback when they
 * are empty. It can be built from a User or an Attendee by copying profile fields. Parceling
 * appends five connection fields after User's state, in an order the Parcel constructor must
 * match.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AttendeeConnection extends User {
    
    /**
     * Statuses are parceled by ordinal, so reordering or inserting constants changes how parcels
     * already written decode.
     */
    public enum ConnectionStatus {
        NONE, ACTIVE, INBOUND, OUTBOUND
    }
    
    @SerializedName("guideuser_userId")
    private String mIdLegacy;
    @SerializedName("first_name")
    private String mFirstName;
    @SerializedName("last_name")
    private String mLastName;

    /**
     * These fields have no SerializedName, so Gson maps them by their field names.
     */
    private String mConnectionGuideName;
    private ConnectionStatus mConnectionStatus;
    /**
     * Holds the status that was current before the latest setConnectionStatus call.
     */
    private ConnectionStatus mConnectionStatusLast;
    private long mInvitationId;
    private long mConnectionId;

    public AttendeeConnection() {}
    
    public AttendeeConnection(final Parcel src) {
        super(src);

        // Must read in the same order writeToParcel writes: invitation id, connection id, guide
        // name, status ordinal, last-status ordinal.
        mInvitationId = src.readLong();
        mConnectionId = src.readLong();
        mConnectionGuideName = src.readString();
        // An ordinal outside the enum's range makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        mConnectionStatus = ConnectionStatus.values()[src.readInt()];
        mConnectionStatusLast = ConnectionStatus.values()[src.readInt()];
    }

    /**
     * Copies profile fields through the overridden setters so the local and User copies both get
     * them. The connection fields stay at 0 or null. A null user leaves an empty object.
     */
    public AttendeeConnection(final User user) {
        if (user != null) {
            setPhoneNumber(user.getPhoneNumber());
            setUpdated(user.getUpdated());
            setIdLegacy(user.getIdLegacy());
            setFirstName(user.getFirstName());
            setAppProfile(user.getAppProfile());
            setGender(user.getGender());
            setCover(user.getCover());
            setEmail(user.getEmail());
            setHeadline(user.getHeadline());
            setUserAccountList(user.getUserAccountList());
            setAvatar(user.getAvatar());
            setLastName(user.getLastName());
            setId(user.getId());
        }
    }
    
    /**
     * The Attendee getters apply their own fallbacks. getId gives the id of the Attendee's linked
     * connection when it has one.
     */
    public AttendeeConnection(final Attendee attendee) {
        if (attendee != null) {
            setPhoneNumber(attendee.getPhoneNumber());
            setUpdated(attendee.getUpdated());
            setIdLegacy(attendee.getIdLegacy());
            setFirstName(attendee.getFirstName());
            setAppProfile(attendee.getAppProfile());
            setGender(attendee.getGender());
            setCover(attendee.getCover());
            setEmail(attendee.getEmail());
            setHeadline(attendee.getHeadline());
            setUserAccountList(attendee.getUserAccountList());
            setAvatar(attendee.getAvatar());
            setLastName(attendee.getLastName());
            setId(attendee.getId());
        }
    }
    
    public String getConnectionGuideName() {
        return mConnectionGuideName;
    }
    
    public long getConnectionId() {
        return mConnectionId;
    }
    
    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public ConnectionStatus getConnectionStatusLast()   {
        return mConnectionStatusLast;
    }
    
    public String getFirstName() {
        return !TextUtils.isEmpty(mFirstName) ? mFirstName : super.getFirstName();
    }
    
    public String getIdLegacy() {
        return !TextUtils.isEmpty(mIdLegacy) ? mIdLegacy : super.getIdLegacy();
    }
    
    public long getInvitationId() {
        return mInvitationId;
    }
    
    public String getLastName() {
        return !TextUtils.isEmpty(mLastName) ? mLastName : super.getLastName();
    }
    
    public void setConnectionGuideName(final String connectionGuideName) {
        mConnectionGuideName = connectionGuideName;
    }
    
    public void setConnectionId(final long connectionId) {
        mConnectionId = connectionId;
    }
    
    public void setConnectionStatus(final ConnectionStatus connectionStatus) {
        // Shifts the old status into the last-status slot. Starting from null, setting ACTIVE
        // gives last NONE and current ACTIVE. Setting INBOUND next gives last ACTIVE and current
        // INBOUND.
        mConnectionStatusLast = mConnectionStatus != null ? mConnectionStatus : ConnectionStatus.NONE;
        mConnectionStatus = connectionStatus;
    }

    public void setFirstName(final String firstName) {
        mFirstName = firstName;
        super.setFirstName(firstName);
    }
    
    public void setIdLegacy(final String idLegacy) {
        mIdLegacy = idLegacy;
        super.setIdLegacy(mIdLegacy);
    }
    
    public void setInvitationId(final long invitationId) {
        mInvitationId = invitationId;
    }
    
    public void setLastName(final String lastName) {
        mLastName = lastName;
        super.setLastName(lastName);
    }
    
    public void writeToParcel(final Parcel out, final int flags) {
        // User's state goes first because the Parcel constructor calls super(src) before reading
        // these fields.
        super.writeToParcel(out, flags);
        
        out.writeLong(mInvitationId);
        out.writeLong(mConnectionId);
        out.writeString(mConnectionGuideName);
        // A null status is replaced with NONE on the object itself before writing, so after a
        // round trip a missing status reads back as NONE.
        if (mConnectionStatus == null) {
            mConnectionStatus = ConnectionStatus.NONE;
        }
        out.writeInt(mConnectionStatus.ordinal());
        if (mConnectionStatusLast == null) {
            mConnectionStatusLast = ConnectionStatus.NONE;
        }
        out.writeInt(mConnectionStatusLast.ordinal());
    }

    public static final Parcelable.Creator<AttendeeConnection> CREATOR = new Parcelable.Creator<AttendeeConnection>() {
        public AttendeeConnection createFromParcel(final Parcel src) {
            return new AttendeeConnection(src);
        }

        public AttendeeConnection[] newArray(final int size) {
            return new AttendeeConnection[size];
        }
    };
    
    public int describeContents() {
        return 0;
    }


}
