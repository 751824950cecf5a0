package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * The guide a reported post belongs to.
 */
public class ReportPayload {

    @SerializedName("product_identifier")
    private final String productIdentifier;

    public ReportPayload(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
