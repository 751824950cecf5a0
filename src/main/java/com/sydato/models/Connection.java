/*
 * Models a connection between two AttendeeConnection users, with an id and a ConnectionGuide, all
 * filled by Gson from the keys shown. equals compares all four values.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Connection {

    @SerializedName("id")
    private long mId;
    @SerializedName("user1")
    private AttendeeConnection mUser1;
    @SerializedName("user2")
    private AttendeeConnection mUser2;
    @SerializedName("guide")
    private ConnectionGuide mConnectionGuide;

    public Connection() {}

    @Override
    public boolean equals(final Object object) {
        boolean isEqual = false;
        
        // isAssignableFrom accepts subclasses of Connection as well as Connection itself.
        if (object != null && Connection.class.isAssignableFrom(object.getClass())) {
            final Connection that = (Connection) object;
            
            // The id is boxed to Long so it can go through ComparisonUtil.equals with the three
            // object values. All four must match.
            if (
                ComparisonUtil.equals(Long.valueOf(getId()), Long.valueOf(that.getId())) &&
                ComparisonUtil.equals(getUser1(), that.getUser1()) &&
                ComparisonUtil.equals(getUser2(), that.getUser2()) &&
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

    public AttendeeConnection getUser1() {
        return mUser1;
    }

    public AttendeeConnection getUser2() {
        return mUser2;
    }

    public void setConnectionGuide(final ConnectionGuide connectionGuide) {
        mConnectionGuide = connectionGuide;
    }

    public void setId(final long id) {
        mId = id;
    }

    public void setUser1(final AttendeeConnection user1) {
        mUser1 = user1;
    }
    
    public void setUser2(final AttendeeConnection user2) {
        mUser2 = user2;
    }

}
