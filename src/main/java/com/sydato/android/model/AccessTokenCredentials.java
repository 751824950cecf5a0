package com.sydato.android.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * An access token from a social provider (Facebook, Google), with the e-mail the user gave, if any.
 */
public class AccessTokenCredentials implements Credentials {
    private final String accessToken;
    private final String email;

    public AccessTokenCredentials(String accessToken, String email) {
        this.accessToken = accessToken;
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toQuery() {
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        if (!TextUtils.isEmpty(email)) {
            json.addProperty("email", email);
        }
        return json.toString();
    }
}
