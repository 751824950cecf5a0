/*
 * Holds an access token, provider name and optional email from third-party sign-in, and serialises
 * them as a JSON string for the Credentials query.
 */
package com.sydato.android.auth;

import android.text.TextUtils;

import com.sydato.android.model.Credentials;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyAuthCredentials implements Credentials {
    private final String accessToken;
    private final String email;
    private final String provider;

    public ThirdPartyAuthCredentials(String accessToken, String provider, String email) {
        this.accessToken = accessToken;
        this.provider = provider;
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public String toQuery() {
        try {
            JSONObject json = new JSONObject();

            json.put("access_token", accessToken);
            json.put("provider", provider);

            // Email is added only when non-null and non-empty, so it is left out for callers that
            // pass null.
            if (!TextUtils.isEmpty(email)) {
                json.put("email", email);
            }

            return json.toString();
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked exception because toQuery
            // declares none.
            throw new RuntimeException(e);
        }
    }
}
