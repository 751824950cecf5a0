/*
 * Model for a sponsor post card: a Posting plus title, text, image, link, logo and sponsor name
 * from JSON. These six strings take part in equality and are parceled after the Posting fields in
 * a fixed order that the Parcel constructor reads back.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Sponsor extends Posting {

    @SerializedName("title")
    private String mTitle;

    /**
     * Separate from the text field of Post; Sponsor extends Posting, not Post, and binds the plain
     * text key.
     */
    @SerializedName("text")
    private String mText;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("sponsor_avatar")
    private String mLogoUrl;

    @SerializedName("sponsor_name")
    private String mName;

    public Sponsor() {

    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getName() {
        return mName;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;

        if (object != null && Sponsor.class.isAssignableFrom(object.getClass())) {
            final Sponsor other = (Sponsor) object;
            // Builds on Posting equality, so id, counts, comments and tags must also match.
            equal = super.equals(object)
                && ComparisonUtil.equals(getTitle(), other.getTitle())
                && ComparisonUtil.equals(getText(), other.getText())
                && ComparisonUtil.equals(getImageUrl(), other.getImageUrl())
                && ComparisonUtil.equals(getUrl(), other.getUrl())
                && ComparisonUtil.equals(getLogoUrl(), other.getLogoUrl())
                && ComparisonUtil.equals(getName(), other.getName());
        }

        return equal;
    }

    public static final Parcelable.Creator<Sponsor> CREATOR =
        new Parcelable.Creator<Sponsor>() {
            public Sponsor createFromParcel(Parcel in) {
                return new Sponsor(in);
            }

            public Sponsor[] newArray(int size) {
                return new Sponsor[size];
            }
        };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Order must match the Parcel constructor; swapping two writes would swap those strings on
        // read without any error.
        out.writeString(mTitle);
        out.writeString(mText);
        out.writeString(mImageUrl);
        out.writeString(mUrl);
        out.writeString(mLogoUrl);
        out.writeString(mName);
    }

    /**
     * Reads the six strings after the Posting fields, in the same order writeToParcel writes them.
     */
    public Sponsor(Parcel in) {
        super(in);
        mTitle = in.readString();
        mText = in.readString();
        mImageUrl = in.readString();
        mUrl = in.readString();
        mLogoUrl = in.readString();
        mName = in.readString();
    }

}
