/*
 * Builds the link-account body and sends it through an AccountApi created once per instance,
 * authorising with the current session's JWT.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;

/**
 * Links a sign-in provider's identity to the signed-in user's account (blocking call).
 */
public class LinkedAccountsApi {

    private final AccountApi api;

    public LinkedAccountsApi(Context context) {
        api = ApiUtil.newApi(context, AccountApi.class);
    }

    public LinkAccountResponse link(String provider, Credentials credentials) {
        JsonObject body = new JsonObject();
        body.addProperty("provider", provider);
        // The credentials go in as a JSON string inside the JSON body, not as a nested object.
        body.addProperty("credentials", credentials.toQuery());
        // The session token is read at call time and sent after the "JWT " scheme prefix.
        return api.linkAccount("JWT " + BaseSessionState.getInstance().getData(), body);
    }
}
