/*
 * Gson fills this read-only object from JSON, taking each field from the key named in its
 * SerializedName annotation. The two flags are primitive booleans, so a missing key leaves them
 * false, while a missing id, productIdentifier or name stays null.
 */
package com.sydato.persistence.guide;

import com.google.gson.annotations.SerializedName;

/**
 * A guide as the server describes it before it is downloaded.
 */
public class GuideDetails {

    @SerializedName("id")
    private Long id;

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("name")
    private String name;

    @SerializedName("login_required")
    private boolean loginRequired;

    @SerializedName("is_preview")
    private boolean isPreview;

    public Long getId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isPreview() {
        return isPreview;
    }
}
