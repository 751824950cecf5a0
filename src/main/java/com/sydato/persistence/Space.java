/*
 * Holds one space's settings in a single object used both for JSON parsing and for the local
 * database. Gson maps JSON keys onto fields through SerializedName, while SpaceDao stores and
 * reloads only the fifteen values the long constructor takes. iconImage, theme and loginIcon have
 * no table column, so they exist only on objects filled from JSON and are never restored by a
 * database read. delete, refresh and update work through the SpaceDao handed over by
 * __setDaoSession and throw DaoException until a non-null session has been given. The is...Space
 * checks classify the sign-in style from the SSO and custom-auth fields.
 */
package com.sydato.persistence;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.rest.Exclude;

import org.greenrobot.greendao.DaoException;

public class Space {

    public static final String LOGIN_ICON_IMAGE = "login-icon";
    public static final String ICON_IMAGE = "image";
    public static final int SPACES_SCHEMA_VERSION = 2;

    @SerializedName("id")
    private Long id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("owner")
    private Integer owner;

    private String image;

    @SerializedName("icon_image")
    private ImageSet iconImage;

    @SerializedName("use_google_maps")
    private Boolean useGoogleMaps;

    @SerializedName("theme")
    private BaseAppTheme theme;

    @SerializedName("sso_url")
    private String ssoUrl;

    @SerializedName("is_gated_sso")
    private Boolean isGatedSso;

    @SerializedName("last_updated")
    private String lastUpdated;

    @SerializedName("custom_auth_social_provider")
    private String customAuthSocialProvider;

    /**
     * Unlike theme or loginIcon, this value has its own column, custom_auth_extra_data, so it
     * survives a database round trip.
     */
    @Exclude
    private String customAuthExtraData;

    @SerializedName("sso_login_display_name")
    private String ssoLoginDisplayName;

    /**
     * A plain string stored in column social_provider_display_login_icon; it is separate from
     * loginIcon below, and hasLoginIcon looks only at loginIcon.
     */
    private String ssoLoginIcon;

    @SerializedName("sso_login_display_icon")
    private ImageSet loginIcon;

    /**
     * Stored in column schema_version and restored on read; it is null after either short
     * constructor until a caller sets it.
     */
    private Integer schemaVersion;

    /** Used for active entity operations. */
    private transient SpaceDao myDao;

    public Space() {
    }

    public Space(Long id) {
        this.id = id;
    }

    /**
     * Used by SpaceDao.readEntity to rebuild a row, so the argument order must match column
     * positions 0 to 14 there; the JSON-only fields iconImage, theme and loginIcon stay null.
     */
    public Space(Long id, String uid, String name, String description, Integer owner, String image, Boolean useGoogleMaps, String ssoUrl, Boolean isGatedSso, String lastUpdated, String customAuthSocialProvider, String customAuthExtraData, String ssoLoginDisplayName, String ssoLoginIcon, Integer schemaVersion) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.image = image;
        this.useGoogleMaps = useGoogleMaps;
        this.ssoUrl = ssoUrl;
        this.isGatedSso = isGatedSso;
        this.lastUpdated = lastUpdated;
        this.customAuthSocialProvider = customAuthSocialProvider;
        this.customAuthExtraData = customAuthExtraData;
        this.ssoLoginDisplayName = ssoLoginDisplayName;
        this.ssoLoginIcon = ssoLoginIcon;
        this.schemaVersion = schemaVersion;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null leaves myDao null, so the entity counts as detached and delete, refresh and
        // update throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSpaceDao() : null;
    }

    /**
     * Removes this entity's row through myDao; the entity must be attached first.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    public String getCustomAuthExtraData() {
        return customAuthExtraData;
    }

    public String getCustomAuthSocialProvider() {
        return customAuthSocialProvider;
    }

    public String getDescription() {
        return description;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsGatedSso() {
        return isGatedSso;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public ImageSet getLoginIcon() {
        return loginIcon;
    }

    public String getName() {
        return name;
    }

    public Integer getOwner() {
        return owner;
    }

    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    public String getSsoLoginDisplayName() {
        return ssoLoginDisplayName;
    }

    public String getSsoLoginIcon() {
        return ssoLoginIcon;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public BaseAppTheme getTheme() {
        return theme;
    }

    public String getUid() {
        return uid;
    }

    public Boolean getUseGoogleMaps() {
        return useGoogleMaps;
    }

    /**
     * Checks only the JSON-supplied loginIcon, not the stored ssoLoginIcon string, so an object
     * built by SpaceDao.readEntity reports false here.
     */
    public boolean hasLoginIcon() {
        return loginIcon != null && !loginIcon.isEmpty();
    }

    /**
     * Treats null and the empty string alike, so a provider or SSO URL that arrives empty counts
     * as absent.
     */
    private boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when customAuthSocialProvider has at least one character; the SSO fields are not
     * consulted.
     */
    public boolean isCustomAuthSpace() {
        return !isEmpty(getCustomAuthSocialProvider());
    }

    /**
     * Needs a non-empty ssoUrl and isGatedSso true. The Boolean is unboxed only after the URL
     * check passes, so it must be non-null whenever ssoUrl is non-empty. Example: ssoUrl set and
     * isGatedSso false gives false here and true from isNonGatedSsoSpace, while an empty ssoUrl
     * gives false from both.
     */
    public boolean isGatedSsoSpace() {
        return !isEmpty(getSsoUrl()) && getIsGatedSso();
    }

    /**
     * Same test with the flag negated, so for a non-empty ssoUrl exactly one of the two SSO checks
     * returns true.
     */
    public boolean isNonGatedSsoSpace() {
        return !isEmpty(getSsoUrl()) && !getIsGatedSso();
    }

    /** Resets a object to the state from the database. */
    public void refresh() {
        // Re-reads the row by key through myDao.refresh. SpaceDao's readEntity overwrites only the
        // fifteen stored fields, so iconImage, theme and loginIcon keep their current values.
        __throwIfDetached();
        myDao.refresh(this);
    }

    public void setCustomAuthExtraData(String customAuthExtraData) {
        this.customAuthExtraData = customAuthExtraData;
    }

    public void setCustomAuthSocialProvider(String customAuthSocialProvider) {
        this.customAuthSocialProvider = customAuthSocialProvider;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsGatedSso(Boolean isGatedSso) {
        this.isGatedSso = isGatedSso;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLoginIcon(ImageSet loginIcon) {
        this.loginIcon = loginIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setSsoLoginDisplayName(String ssoLoginDisplayName) {
        this.ssoLoginDisplayName = ssoLoginDisplayName;
    }

    public void setSsoLoginIcon(String ssoLoginIcon) {
        this.ssoLoginIcon = ssoLoginIcon;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public void setTheme(BaseAppTheme theme) {
        this.theme = theme;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseGoogleMaps(Boolean useGoogleMaps) {
        this.useGoogleMaps = useGoogleMaps;
    }

    /**
     * Copies uid, name and iconImage into a new Subspace; iconImage is JSON-only, so a space
     * loaded from the database passes null for it.
     */
    public Subspace toSubspace() {
        return new Subspace(getUid(), getName(), getIconImage());
    }

    /**
     * Writes all stored fields to the row with this id; requires attachment, like delete and
     * refresh.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Shared guard for delete, refresh and update; myDao is null until __setDaoSession receives a
     * non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

}
