/*
 * Models an invitation from one AttendeeConnection to another, with an id and a ConnectionGuide,
 * filled by Gson from the keys shown. equals compares all four values.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Invitation {

    @SerializedName("id")
    private long mId;
    @SerializedName("inviter")
    private AttendeeConnection mInviter;
    @SerializedName("invitee")
    private AttendeeConnection mInvitee;
    @SerializedName("guide")
    private ConnectionGuide mConnectionGuide;
    
     public Invitation() {}

    @Override
    public boolean equals(final Object object) {
        boolean isEqual = false;
        
        // isAssignableFrom accepts subclasses of Invitation as well as Invitation itself.
        if (object != null && Invitation.class.isAssignableFrom(object.getClass())) {
            final Invitation that = (Invitation) object;
            
            // The id is boxed to Long to go through ComparisonUtil.equals. Inviter and invitee are
            // compared by position, so a swapped pair is not equal.
            if (
                ComparisonUtil.equals(Long.valueOf(getId()), Long.valueOf(that.getId())) &&
                ComparisonUtil.equals(getInviter(), that.getInviter()) &&
                ComparisonUtil.equals(getInvitee(), that.getInvitee()) &&
                ComparisonUtil.equals(getConnectionGuide(), that.getConnectionGuide())
            ) {
                 isEqual = true;
            }           
        }
        
        return isEqual;
    }

    public ConnectionGuide getConnectionGuide() {
        return mConnectionGuide;
    }

    public long getId() {
        return mId;
    }

    public AttendeeConnection getInvitee() {
        return mInvitee;
    }

    public AttendeeConnection getInviter() {
        return mInviter;
    }
    
    public void setConnectionGuide(final ConnectionGuide connectionGuide) {
        mConnectionGuide = connectionGuide;
    }
    
    public void setId(final long id) {
        mId = id;
    }

    public void setInvitee(final AttendeeConnection invitee) {
        mInvitee = invitee;
    }

    public void setInviter(final AttendeeConnection inviter) {
        mInviter = inviter;
    }

}
