/*
 * Identifies a guide by string id and name as Gson fills them, and gives it value equality on both
 * fields.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

/**
 * The guide a connection or invitation was made in. The id is the guide id as a string.
 */
public class ConnectionGuide {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;

    public ConnectionGuide() {}

    @Override
    public boolean equals(Object object) {
        // isAssignableFrom also accepts subclasses, so a subclass instance with the same id and
        // name compares equal.
        if (object == null || !ConnectionGuide.class.isAssignableFrom(object.getClass())) {
            return false;
        }
        ConnectionGuide that = (ConnectionGuide) object;
        return ComparisonUtil.equals(getId(), that.getId()) && ComparisonUtil.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone. Equal objects share an id and so a hash, while two guides with one
        // id and different names share a hash without being equal.
        return mId != null ? mId.hashCode() : 0;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
