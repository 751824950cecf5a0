package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * The device's registration with the billing server: the SDID sent with signed requests and the
 * secret they are signed with.
 */
public class BillingKey {

    @SerializedName("sdid")
    private String sdid;

    @SerializedName("secret")
    private String secret;

    public String getSDID() {
        return sdid;
    }

    public String getSecret() {
        return secret;
    }
}
