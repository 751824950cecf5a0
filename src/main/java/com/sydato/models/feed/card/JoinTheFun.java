package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card inviting the user to take part in the feed; it adds no fields to FeedCard.
 */
public class JoinTheFun extends FeedCard {

    public JoinTheFun() {}

    public JoinTheFun(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<JoinTheFun> CREATOR = new Parcelable.Creator<JoinTheFun>() {

        public JoinTheFun createFromParcel(Parcel source) {
            return new JoinTheFun(source);
        }

        public JoinTheFun[] newArray(int size) {
            return new JoinTheFun[size];
        }
    };
}
