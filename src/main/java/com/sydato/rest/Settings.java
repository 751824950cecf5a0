package com.sydato.rest;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sydato.common.R;

/**
 * The server addresses. Each is a setting: the shared preference of the same name wins, then the
 * system property (e.g. -Dsydato.api.host=http://127.0.0.1:8080), then the default from the
 * resources. Addresses are returned without a trailing "/".
 */
public class Settings {

    public static final String API_HOST = "sydato.api.host";
    public static final String METRICS_HOST = "sydato.metrics.host";
    /** The sign-in services' addresses, each defaulting to the provider's own. */
    public static final String GOOGLE_ACCOUNTS_HOST = "sydato.google.accounts.host";
    public static final String GOOGLE_TOKEN_HOST = "sydato.google.token.host";
    public static final String LINKEDIN_HOST = "sydato.linkedin.host";
    public static final String TWITTER_HOST = "sydato.twitter.host";

    public static String getAPIHost(Context context) {
        return getHost(context, API_HOST, context.getString(R.string.api_host));
    }

    public static String getMetricsHost(Context context) {
        return getHost(context, METRICS_HOST, context.getString(R.string.metrics_host));
    }

    /**
     * The address of the setting key; defaultHost when neither the preference nor the property is set.
     */
    public static String getHost(Context context, String key, String defaultHost) {
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (host == null) {
            host = System.getProperty(key, defaultHost);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
