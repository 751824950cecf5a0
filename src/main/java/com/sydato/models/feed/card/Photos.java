package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Card for the most popular and most recent photos; the card type tells the two apart.
 */
public class Photos extends FeedCard {

    @SerializedName("photos")
    List<Photo> mPhotos;

    public Photos() {}

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj != null && Photos.class.isAssignableFrom(obj.getClass())) {
            final Photos other = (Photos) obj;
            equal = super.equals(obj) && ComparisonUtil.equals(getPhotos(), other.getPhotos());
        }

        return equal;
    }

    public List<Photo> getPhotos() {
        return mPhotos;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(mPhotos);
    }

    public Photos(Parcel in) {
        super(in);
        mPhotos = new ArrayList<>();
        in.readTypedList(mPhotos, Photo.CREATOR);
    }

    public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {

        public Photos createFromParcel(Parcel source) {
            return new Photos(source);
        }

        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
}
