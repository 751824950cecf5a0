/*
 * A width, height and URL filled by Gson or the constructor and copied through a Parcel. There is
 * no Parcel constructor; createFromParcel feeds its reads straight into the public one.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One rendition of an image: its pixel size and where to load it from.
 */
public class Image implements Parcelable {
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("url")
    private String url;

    public Image(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as width, height, url, the order createFromParcel reads them.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads run in write order. Changing
            // the constructor's parameter order would swap width and height here.
            return new Image(source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
