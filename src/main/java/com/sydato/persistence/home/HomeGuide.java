/*
 * Holds one guide as it comes from JSON, with each field bound to a snake_case key through Gson's
 * SerializedName, and lets it pass between Android components as a Parcelable. Identity rests on
 * the numeric id alone: equals and hashCode look at nothing else, so sets and maps keep one entry
 * per id even when other fields differ. writeToParcel and the protected Parcel constructor must
 * handle the fields in the same order and with matching types. CREATOR links that constructor to
 * the platform's unparcelling.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.List;

public class HomeGuide implements Parcelable {

    /**
     * The only field used by equals and hashCode. Changing it on an object already stored in a
     * hash-based collection leaves the object filed under its old hash.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("owner_id")
    private int ownerId;

    /**
     * Start date, end date and timezone are kept as the raw strings from the payload; nothing in
     * this class parses or checks them.
     */
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    /**
     * The parcel code writes and reads ImageSet values as lists, so ImageSet has to be a List
     * whose items a Parcel can handle.
     */
    @SerializedName("icon")
    private ImageSet icon;

    @SerializedName("icon_raw")
    private ImageSet iconRaw;

    @SerializedName("cover")
    private ImageSet cover;

    @SerializedName("login_required")
    private boolean loginRequired;

    @SerializedName("description_html")
    private String descriptionHtml;

    @SerializedName("venue")
    private Venue venue;

    @SerializedName("is_evergreen")
    private boolean isEvergreen;

    @SerializedName("invite_only")
    private boolean inviteOnly;

    @SerializedName("is_preview")
    private boolean isPreview = false;

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("min_app_version_android")
    private int minAppVersionAndroid;

    @SerializedName("spaces")
    private List<Subspace> spaces;

    @SerializedName("timezone")
    private String timezone;

    /**
     * Leaves every field at its Java default (0, null or false) until it is set.
     */
    public HomeGuide() {}

    /**
     * Two guides are equal when their ids match, whatever the other fields hold. For any other
     * type it falls back to identity. hashCode is taken from the id alone to agree with equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HomeGuide) {
            return ((HomeGuide) obj).getId() == this.id;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so a guide with id 42 hashes to 42 and equal guides share a
        // bucket.
        return id;
    }

    public ImageSet getCover() {
        return cover;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getEndDate() {
        return endDate;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public int getId() {
        return id;
    }

    public int getMinAppVersionAndroid() {
        return minAppVersionAndroid;
    }

    public String getName() {
        return name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this guide.
     */
    public List<Subspace> getSpaces() {
        return spaces;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public Venue getVenue() {
        return venue;
    }

    public boolean isEvergreen() {
        return isEvergreen;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setCover(ImageSet cover) {
        this.cover = cover;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEvergreen(boolean isEvergreen) {
        this.isEvergreen = isEvergreen;
    }

    public void setIcon(ImageSet icon) {
        this.icon = icon;
    }

    public void setIconRaw(ImageSet iconRaw) {
        this.iconRaw = iconRaw;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInviteOnly(boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setMinAppVersionAndroid(int minAppVersionAndroid) {
        this.minAppVersionAndroid = minAppVersionAndroid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void setSpaces(List<Subspace> spaces) {
        this.spaces = spaces;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    @Override
    public String toString() {
        // Joins the name and the HTML description with a newline; a missing value prints as the
        // word null.
        return getName() + "\n" + getDescriptionHtml();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout, and the Parcel constructor reads in the same
        // order. Adding, removing or moving a field must be done in both places, or every later
        // value is read from the wrong position.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.ownerId);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeList(this.icon);
        dest.writeList(this.iconRaw);
        dest.writeList(this.cover);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte(this.loginRequired ? (byte) 1 : (byte) 0);
        dest.writeString(this.descriptionHtml);
        dest.writeParcelable(this.venue, flags);
        dest.writeByte(this.isEvergreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inviteOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPreview ? (byte) 1 : (byte) 0);
        dest.writeString(this.productIdentifier);
        dest.writeInt(this.minAppVersionAndroid);
        // Pairs with createTypedArrayList and Subspace.CREATOR on the read side. A null list is
        // written as a negative length and comes back as null.
        dest.writeTypedList(this.spaces);
        dest.writeString(this.timezone);
    }

    protected HomeGuide(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.ownerId = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        // Each image set is created empty and then filled by readList. As a result, icon, iconRaw
        // and cover are not null after unparcelling, and a set that was null when written comes
        // back empty.
        this.icon = new ImageSet();
        in.readList(this.icon, ImageSet.class.getClassLoader());
        this.iconRaw = new ImageSet();
        in.readList(this.iconRaw, ImageSet.class.getClassLoader());
        this.cover = new ImageSet();
        in.readList(this.cover, ImageSet.class.getClassLoader());
        this.loginRequired = in.readByte() != 0;
        this.descriptionHtml = in.readString();
        // The Venue class loader lets the platform resolve the class name that writeParcelable
        // recorded.
        this.venue = in.readParcelable(Venue.class.getClassLoader());
        this.isEvergreen = in.readByte() != 0;
        this.inviteOnly = in.readByte() != 0;
        this.isPreview = in.readByte() != 0;
        this.productIdentifier = in.readString();
        this.minAppVersionAndroid = in.readInt();
        this.spaces = in.createTypedArrayList(Subspace.CREATOR);
        this.timezone = in.readString();
    }

    /**
     * The platform uses this to rebuild guides from a parcel and to allocate arrays of them;
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<HomeGuide> CREATOR = new Creator<HomeGuide>() {
        public HomeGuide createFromParcel(Parcel source) {
            return new HomeGuide(source);
        }

        public HomeGuide[] newArray(int size) {
            return new HomeGuide[size];
        }
    };
}
