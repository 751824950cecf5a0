package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

/**
 * Asks to register the signed-in user for a session with limited places.
 */
public class RegistrationBody {

    @SerializedName("session_id")
    private final long sessionId;

    @SerializedName("product_identifier")
    private final String productIdentifier;

    public RegistrationBody(long sessionId, String productIdentifier) {
        this.sessionId = sessionId;
        this.productIdentifier = productIdentifier;
    }
}
