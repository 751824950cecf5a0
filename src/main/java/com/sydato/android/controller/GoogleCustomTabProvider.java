/*
 * Signs in with Google through an OAuth authorization-code flow shown in CompleteOAuthActivity.
 * showCustomTab registers an activity-result observer and starts that activity with the URL from
 * getAuthenticationUrl. A returned "code" extra goes to onVerifierReceived in the base class,
 * which calls getCredentials on an io thread to exchange the code for an access token. The
 * activity passed in must be an ObservableActivity, because the observer is registered on its
 * activityObservable.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.common.io.BaseEncoding;
import com.sydato.android.R;
import com.sydato.android.auth.CompleteOAuthActivity;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.Credentials;
import com.sydato.android.network.GoogleApi2;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.rest.Settings;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Request;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

public class GoogleCustomTabProvider extends CustomTabBasedProvider {

    public static final String PROVIDER = "google";
    /**
     * Appended to the API host to form the redirect URI; OAuth requires the same value in the
     * authorization URL and in the token request.
     */
    private final String REDIRECT_ENDPOINT = "/service/v2/handle-oauth-redirect/";

    private static final String CLIENT_ID =
            "YOUR_GOOGLE_CLIENT_ID";

    private static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

    /**
     * Marks this provider's result in the observer; results with other request codes go to the
     * observer's default handling.
     */
    private static final int REQUEST_CODE = 1440;

    private GoogleApi2 googleApi;
    private String state;
    private ProviderListener listener;

    public GoogleCustomTabProvider(Activity activity) {
        super(activity);
    }

    /**
     * Needs googleApi, which is set only by getAuthenticationUrl, so it works only after
     * showCustomTab. It sends a blocking authorization_code grant with the verb and endpoint taken
     * from googleApi.
     */
    private Token getAccessToken(Verifier code) {
        Request request = new OAuthRequest(googleApi.getAccessTokenVerb(),
                                                    googleApi.getAccessTokenEndpoint());

        request.addBodyParameter("client_id", CLIENT_ID);
        request.addBodyParameter("client_secret", CLIENT_SECRET);
        request.addBodyParameter("code", code.getValue());
        request.addBodyParameter("redirect_uri", getRedirectUrl());
        request.addBodyParameter("grant_type", "authorization_code");

        Response response = request.send();

        return googleApi.getAccessTokenExtractor().extract(response.getBody());
    }

    private String getRedirectUrl() {
        return Settings.getAPIHost(activity) + REDIRECT_ENDPOINT;
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    protected String getAuthenticationUrl() {
        // The state is the app's uid string, base64-encoded; it is passed with the profile and
        // email scopes to build the API.
        state = BaseEncoding.base64().encode(activity.getString(R.string.app_uid).getBytes());
        googleApi = GoogleApi2.withScopes(activity, state, "profile", "email");

        ServiceBuilder builder = new ServiceBuilder();

        builder.provider(googleApi);
        builder.apiKey(CLIENT_ID);
        builder.apiSecret(CLIENT_SECRET);
        builder.callback(getRedirectUrl());

        // OAuth 2 uses no request token, so null is passed.
        return builder.build().getAuthorizationUrl(null);
    }

    @Override
    public String getTitle() {
        return "Google";
    }

    @Override
    public int getButtonId() {
        return R.id.googleButton;
    }

    @Override
    protected Credentials getCredentials(String verifier) {
        // Only the token string is kept; the second field of the credentials is empty.
        Token accessToken = getAccessToken(new Verifier(verifier));

        return new AccessTokenCredentials(accessToken.getToken(), "");
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_GOOGLE);
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_google);
    }

    private ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                // A successful result must carry a "code" extra; the observer is then unregistered
                // and the code goes to the base class.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("code")) {
                    ((ObservableActivity) activity).activityObservable.unregister(observer);
                    String verifier = data.getStringExtra("code");
                    GoogleCustomTabProvider.this.onVerifierReceived(verifier);
                    return true;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    GoogleCustomTabProvider.this.onCancel();
                    return true;
                }
                // RESULT_OK without a code, or any other result code for this request, returns
                // false and leaves the result unhandled.
                return false;
            } else {
                return super.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    @Override
    protected void showCustomTab(ProviderListener listener) {
        this.listener = listener;
        ((ObservableActivity) activity).activityObservable.register(observer);
        // The observer registered just above is in place before the activity starts, so it
        // receives this REQUEST_CODE result. getAuthenticationUrl runs here and sets the googleApi
        // that getAccessToken uses later.
        activity.startActivityForResult(CompleteOAuthActivity.createStartIntent(activity, getAuthenticationUrl()), REQUEST_CODE);
    }

}
