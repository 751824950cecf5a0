/*
 * Carries a venue name between Android components by writing it to a Parcel and reading it back
 * through CREATOR; Gson fills the name from the listing JSON.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Where a guide's event takes place, as the guide listing sends it.
 */
public class Venue implements Parcelable {

    @SerializedName("name")
    private String name;

    public Venue() {
    }

    protected Venue(Parcel in) {
        // Reads in the order writeToParcel writes, so any field added later must sit at the same
        // position in both methods.
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        public Venue createFromParcel(Parcel source) {
            return new Venue(source);
        }

        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
