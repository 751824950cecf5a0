/*
 * Runs LinkedIn sign-in through the WebViewBasedProvider flow. getAuthenticationUrl builds the
 * authorization address with a fresh random state, showSignIn opens the sign-in fragment with that
 * same state, and getCredentials trades the returned code for an access token. The state field
 * ties the first two calls together, so getAuthenticationUrl must run before showSignIn. Both
 * LinkedIn endpoints hang off one host that Settings can override.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.fragment.LinkedInSignInFragment;
import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.Credentials;
import com.sydato.rest.Settings;

import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;

import java.util.UUID;

/**
 * LinkedIn sign-in (OAuth 2): LinkedIn's page hands back a code, exchanged for an access token.
 */
public class LinkedInProvider extends WebViewBasedProvider {

    private static final String PROVIDER = "linkedin";
    private static final String CLIENT_ID = "YOUR_LINKEDIN_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_LINKEDIN_CLIENT_SECRET";
    /**
     * The redirect LinkedInAuthenticationView watches for.
     */
    private static final String REDIRECT_URL = "https://redirect.example";

    /**
     * Null until getAuthenticationUrl runs, then replaced on each call.
     */
    private String state;

    public LinkedInProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected String getAuthenticationUrl() {
        // The same value goes into the address and, through showSignIn, to the sign-in fragment.
        state = UUID.randomUUID().toString();
        // Both scopes share one parameter, separated by a space; Uri.Builder percent-encodes each
        // value.
        return Uri.parse(getHost() + "/oauth/v2/authorization").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", "r_liteprofile r_emailaddress")
                .build().toString();
    }

    @Override
    protected SignInFragment showSignIn(String url, FragmentActivity activity) {
        return LinkedInSignInFragment.add(url, activity.getSupportFragmentManager(), state);
    }

    @Override
    protected Credentials getCredentials(String code) {
        OAuthRequest request = new OAuthRequest(Verb.POST, getHost() + "/oauth/v2/accessToken");
        request.addBodyParameter("grant_type", "authorization_code");
        request.addBodyParameter("code", code);
        // OAuth 2 requires the same redirect_uri as in the authorization request, so both use
        // REDIRECT_URL.
        request.addBodyParameter("redirect_uri", REDIRECT_URL);
        request.addBodyParameter("client_id", CLIENT_ID);
        request.addBodyParameter("client_secret", CLIENT_SECRET);
        // A synchronous network call, so it blocks the calling thread until LinkedIn answers.
        Response response = request.send();
        // JsonTokenExtractor reads the access_token field from the JSON reply and throws if it
        // finds none.
        return new AccessTokenCredentials(new JsonTokenExtractor().extract(response.getBody()).getToken(), "");
    }

    private String getHost() {
        // Settings may override the host; otherwise LinkedIn's public host is used.
        return Settings.getHost(wrapper.activity, Settings.LINKEDIN_HOST, "https://www.linkedin.com");
    }

    @Override
    public int getButtonId() {
        return R.id.linkedinButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_linkedin);
    }

    @Override
    public String getTitle() {
        return "LinkedIn";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_LINKEDIN);
    }
}
