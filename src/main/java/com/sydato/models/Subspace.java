/*
 * The short form of a space: uid, name and a list of icon renditions, filled by Gson and copied
 * through a Parcel. The icon list travels through writeList and readList with each Image as a
 * Parcelable entry, in the same place after the two strings.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The short form of a space, as guides and space searches list it: uid, name and icon.
 */
public class Subspace implements Parcelable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("icon_image")
    private ImageSet iconImage;

    public Subspace(String uid, String name, ImageSet iconImage) {
        this.uid = uid;
        this.name = name;
        this.iconImage = iconImage;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        // writeList stores the size followed by each Image, together with its class name so it can
        // be rebuilt.
        dest.writeList(iconImage);
    }

    protected Subspace(Parcel in) {
        uid = in.readString();
        name = in.readString();
        // readList fills an existing list, so one is made first. A null icon list written out
        // comes back as an empty ImageSet.
        iconImage = new ImageSet();
        // The class loader lets the Parcel find Image's CREATOR.
        in.readList(iconImage, Image.class.getClassLoader());
    }

    public static final Parcelable.Creator<Subspace> CREATOR = new Parcelable.Creator<Subspace>() {
        @Override
        public Subspace createFromParcel(Parcel source) {
            return new Subspace(source);
        }

        @Override
        public Subspace[] newArray(int size) {
            return new Subspace[size];
        }
    };
}
