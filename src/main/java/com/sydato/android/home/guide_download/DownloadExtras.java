/*
 * Carries four optional strings with a guide download and makes them Parcelable so they can travel
 * in an Intent. Instances are immutable and built through Builder; buildUpon copies all four
 * values back into a Builder so one can be changed while the others are kept. The Parcel
 * constructor reads the fields in the exact order writeToParcel writes them.
 */
package com.sydato.android.home.guide_download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a guide download came about (download and gating method), the space it is meant for and
 * the link to open once the guide is on the device.
 */
public class DownloadExtras implements Parcelable {

    private final String downloadMethod;
    private final String gatingMethod;
    private final String preferredSpace;
    private final String launchUri;

    /**
     * Builder fields left unset stay null.
     */
    private DownloadExtras(Builder builder) {
        this.downloadMethod = builder.downloadMethod;
        this.gatingMethod = builder.gatingMethod;
        this.preferredSpace = builder.preferredSpace;
        this.launchUri = builder.launchUri;
    }

    /**
     * Reading order must match writeToParcel: downloadMethod, gatingMethod, preferredSpace,
     * launchUri; changing one order without the other mixes up the fields.
     */
    private DownloadExtras(Parcel in) {
        this.downloadMethod = in.readString();
        this.gatingMethod = in.readString();
        this.preferredSpace = in.readString();
        this.launchUri = in.readString();
    }

    public String getPreferredSpace() {
        return preferredSpace;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public Builder buildUpon() {
        return new Builder()
                .downloadMethod(downloadMethod)
                .gatingMethod(gatingMethod)
                .preferredSpace(preferredSpace)
                .launchUri(launchUri);
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null.
        dest.writeString(downloadMethod);
        dest.writeString(gatingMethod);
        dest.writeString(preferredSpace);
        dest.writeString(launchUri);
    }

    /**
     * Android recreates the object through this field when the parcel is read.
     */
    public static final Creator<DownloadExtras> CREATOR = new Creator<DownloadExtras>() {
        @Override
        public DownloadExtras createFromParcel(Parcel in) {
            return new DownloadExtras(in);
        }

        @Override
        public DownloadExtras[] newArray(int size) {
            return new DownloadExtras[size];
        }
    };

    /**
     * Each setter returns the builder so calls chain; build works with any subset of fields set.
     */
    public static class Builder {
        private String downloadMethod;
        private String gatingMethod;
        private String preferredSpace;
        private String launchUri;

        public Builder downloadMethod(String downloadMethod) {
            this.downloadMethod = downloadMethod;
            return this;
        }

        public Builder gatingMethod(String gatingMethod) {
            this.gatingMethod = gatingMethod;
            return this;
        }

        public Builder preferredSpace(String preferredSpace) {
            this.preferredSpace = preferredSpace;
            return this;
        }

        public Builder launchUri(String launchUri) {
            this.launchUri = launchUri;
            return this;
        }

        public DownloadExtras build() {
            return new DownloadExtras(this);
        }
    }
}
