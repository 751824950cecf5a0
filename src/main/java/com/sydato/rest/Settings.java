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

    public static String getAPIHost(Context context) {
        return getHost(context, API_HOST, R.string.api_host);
    }

    public static String getMetricsHost(Context context) {
        return getHost(context, METRICS_HOST, R.string.metrics_host);
    }

    private static String getHost(Context context, String key, int defaultRes) {
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (host == null) {
            host = System.getProperty(key, context.getString(defaultRes));
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
