/*
 * Implements Twitter's OAuth 1 sign-in within WebViewBasedProvider's flow. getAuthenticationUrl,
 * which the base class runs off the main thread, builds a twitter4j client for the configured
 * host, fetches a request token and returns that token's authenticate page, which is then shown in
 * TwitterSignInFragment. getCredentials exchanges the same request token and the page's verifier
 * for an access token. The two calls must therefore run in that order on the same instance, which
 * holds the client and the request token between them.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.app.fragment.TwitterSignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.android.view.TwitterAuthenticationView;
import com.sydato.rest.Settings;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in (OAuth 1): a request token opens Twitter's page, whose verifier is exchanged for
 * the user's token and secret.
 */
public class TwitterProvider extends WebViewBasedProvider {

    private static final String PROVIDER = "twitter";
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    private Twitter twitter;
    private RequestToken requestToken;

    public TwitterProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected String getAuthenticationUrl() throws TwitterException {
        String host = Settings.getHost(wrapper.activity, Settings.TWITTER_HOST, "https://api.twitter.com");
        twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthRequestTokenURL(host + "/oauth/request_token")
                .setOAuthAccessTokenURL(host + "/oauth/access_token").build()).getInstance();
        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        // The callback URL is the address the sign-in view watches for, so the verifier can be
        // read from the redirect.
        requestToken = twitter.getOAuthRequestToken(TwitterAuthenticationView.CALLBACK_URL);
        // The request token's own getAuthenticationURL reads twitter4j's global configuration, not this one.
        return host + "/oauth/authenticate?oauth_token=" + requestToken.getToken();
    }

    @Override
    protected SignInFragment showSignIn(String url, FragmentActivity activity) {
        return TwitterSignInFragment.add(url, activity.getSupportFragmentManager());
    }

    @Override
    protected Credentials getCredentials(String verifier) throws TwitterException {
        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
        // Only the token and the secret come from Twitter, and the third OAuth1Credentials
        // argument is passed empty.
        return new OAuth1Credentials(accessToken.getToken(), accessToken.getTokenSecret(), "");
    }

    @Override
    public int getButtonId() {
        return R.id.twitterButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_twitter);
    }

    @Override
    public String getTitle() {
        return "Twitter";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_TWITTER);
    }
}
