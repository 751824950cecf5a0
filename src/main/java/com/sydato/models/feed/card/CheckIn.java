/*
 * A feed card that adds no fields or behaviour to FeedCard beyond its own CREATOR, so unparceling
 * restores only FeedCard's state.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckIn extends FeedCard {

    public CheckIn() {}

    public CheckIn(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CheckIn> CREATOR = new Parcelable.Creator<CheckIn>() {

        public CheckIn createFromParcel(Parcel source) {
            return new CheckIn(source);
        }

        public CheckIn[] newArray(int size) {
            return new CheckIn[size];
        }
    };
}
