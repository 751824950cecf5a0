/*
 * A Parcelable bean of nine fields. writeToParcel stores them in a fixed order: name, address,
 * latitude, longitude, street, city, state, zipcode, country. CREATOR reads them back in that same
 * order into an object made with the no-argument constructor. A parcel carries no field names, so
 * the reads and writes must change together. If one side moves, the values land in the wrong
 * fields.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place given by the user for a personal schedule entry: its name, address parts and
 * coordinates (0 when unknown).
 */
public class Location implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Location from a parcel,
     * so Parcelable needs it.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            Location location = new Location();
            location.name = in.readString();
            location.address = in.readString();
            // The two doubles come third and fourth, matching their slots in writeToParcel.
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.street = in.readString();
            location.city = in.readString();
            location.state = in.readString();
            location.zipcode = in.readString();
            location.country = in.readString();
            return location;
        }

        @Override
        public Location[] newArray(int size) {
            // Returns an array of nulls; the framework fills it when it unparcels an array of
            // Location.
            return new Location[size];
        }
    };

    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String street;
    private String city;
    private String state;
    private String zipcode;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any of these strings may be null, and Parcel.writeString and readString carry a null
        // through as null.
        out.writeString(name);
        out.writeString(address);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(street);
        out.writeString(city);
        out.writeString(state);
        out.writeString(zipcode);
        out.writeString(country);
    }
}
