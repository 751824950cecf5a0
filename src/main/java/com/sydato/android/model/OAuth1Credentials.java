/*
 * Holds an OAuth 1 token pair and renders it through toQuery as the JSON string the account
 * service takes as "credentials".
 */
package com.sydato.android.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * An OAuth 1 token and secret (Twitter), with the e-mail the user gave, if any.
 */
public class OAuth1Credentials implements Credentials {
    private final String token;
    private final String secret;
    private final String email;

    public OAuth1Credentials(String token, String secret, String email) {
        this.token = token;
        this.secret = secret;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String toQuery() {
        JsonObject json = new JsonObject();
        json.addProperty("oauth_token", token);
        json.addProperty("oauth_token_secret", secret);
        // The email key is left out when the e-mail is null or empty.
        if (!TextUtils.isEmpty(email)) {
            json.addProperty("email", email);
        }
        // For token "t", secret "s" and no e-mail this gives
        // {"oauth_token":"t","oauth_token_secret":"s"}.
        return json.toString();
    }
}
