/*
 * Feed card listing session ids, used for the upcoming, most popular, schedule and limited space
 * session types; the card type tells them apart. Equality adds the id list to the base check, and
 * the parcel form writes the list after the base fields.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionCard extends FeedCard {

    @SerializedName("sessions")
    List<Integer> mSessionIds;

    public SessionCard() {

    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj != null && SessionCard.class.isAssignableFrom(obj.getClass())) {
            final SessionCard other = (SessionCard) obj;
            equal = super.equals(obj)
                && ComparisonUtil.equals(getSessionIds(), other.getSessionIds());
        }

        return equal;
    }

    public List<Integer> getSessionIds() {
        return mSessionIds;
    }

    public void setSessionIds(List<Integer> sessionIds) {
        mSessionIds = sessionIds;
    }

    public static final Parcelable.Creator<SessionCard> CREATOR =
            new Parcelable.Creator<SessionCard>() {
                public SessionCard createFromParcel(Parcel in) {
                    return new SessionCard(in);
                }

                public SessionCard[] newArray(int size) {
                    return new SessionCard[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writing replaces a null list with an empty one on this object, so the parcel never holds
        // a null list and the reader always gets one.
        if (mSessionIds == null) {
            mSessionIds = new ArrayList<>();
        }
        out.writeList(mSessionIds);
    }

    public SessionCard(Parcel in) {
        super(in);
        // readList appends into the list it is given, so a fresh non-null list must exist first;
        // the ids come back as Integer values.
        mSessionIds = new ArrayList<>();
        in.readList(mSessionIds, SessionCard.class.getClassLoader());
    }

}
