/*
 * Supplies scribe with Google's OAuth 2 authorization and token URLs. Hosts are read from
 * Settings, with the public Google hosts passed as fallbacks. withScopes is the only way to build
 * one. Scribe then calls getAuthorizationUrl to send the user to consent, and uses the token
 * endpoint, the POST verb and the JSON extractor to exchange the returned code.
 */
package com.sydato.android.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.rest.Settings;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;

/**
 * Google's OAuth 2 endpoints for scribe, with the scopes asked for and the state the answer must
 * carry back.
 */
public class GoogleApi2 extends DefaultApi20 {

    private final Context context;
    private final String state;
    private final String[] scopes;

    private GoogleApi2(Context context, String state, String... scopes) {
        this.context = context;
        this.state = state;
        this.scopes = scopes;
    }

    public static GoogleApi2 withScopes(Context context, String state, String... scopes) {
        return new GoogleApi2(context, state, scopes);
    }

    @Override
    public String getAccessTokenEndpoint() {
        return Settings.getHost(context, Settings.GOOGLE_TOKEN_HOST, "https://oauth2.googleapis.com") + "/token";
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        // Reads access_token from the JSON body the token endpoint answers with.
        return new JsonTokenExtractor();
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        // For scopes {"email","profile"} the scope parameter becomes "email profile", and
        // appendQueryParameter encodes the space. response_type=code asks for an authorization
        // code, which is later exchanged at getAccessTokenEndpoint. state is sent so the redirect
        // can be checked against it.
        return Uri.parse(Settings.getHost(context, Settings.GOOGLE_ACCOUNTS_HOST, "https://accounts.google.com") + "/o/oauth2/v2/auth").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", config.getApiKey())
                .appendQueryParameter("redirect_uri", config.getCallback())
                .appendQueryParameter("scope", TextUtils.join(" ", scopes))
                .appendQueryParameter("state", state)
                .build().toString();
    }
}
