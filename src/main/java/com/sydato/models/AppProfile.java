/*
 * Holds four strings, company, position, contact email and website, which Gson fills from JSON or
 * the four-argument constructor sets directly. The object also passes through a Parcel. Any field
 * may be null, since writeString and readString carry null as null.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user's professional profile within the app: company, position and public contact details.
 */
public class AppProfile implements Parcelable {
    @SerializedName("company")
    private String mCompany;
    @SerializedName("position")
    private String mPosition;
    @SerializedName("contact_email")
    private String mContactEmail;
    @SerializedName("website")
    private String mWebsite;

    /**
     * Gson uses this; fields missing from the JSON stay null.
     */
    public AppProfile() {}

    /**
     * Argument order matches the getters: company, position, contact email, website.
     */
    public AppProfile(String company, String position, String contactEmail, String website) {
        mCompany = company;
        mPosition = position;
        mContactEmail = contactEmail;
        mWebsite = website;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public String getWebsite() {
        return mWebsite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in the Parcel constructor. Swapping two lines would
        // silently swap those values, because a Parcel has no names.
        dest.writeString(mCompany);
        dest.writeString(mPosition);
        dest.writeString(mContactEmail);
        dest.writeString(mWebsite);
    }

    protected AppProfile(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        mCompany = in.readString();
        mPosition = in.readString();
        mContactEmail = in.readString();
        mWebsite = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding from a Parcel.
     */
    public static final Parcelable.Creator<AppProfile> CREATOR = new Parcelable.Creator<AppProfile>() {
        @Override
        public AppProfile createFromParcel(Parcel source) {
            return new AppProfile(source);
        }

        @Override
        public AppProfile[] newArray(int size) {
            return new AppProfile[size];
        }
    };
}
