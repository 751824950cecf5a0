/*
 * Opens any string that java.net.URL accepts and passes it through unchanged as the launch object.
 * Links that LinkLauncher classes as Google Plus go to the native app when it applies; everything
 * else opens in the in-app web view.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.menuitem.LinkLauncher;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUriLauncher extends UriLauncher<String> {

    protected HttpUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        try {
            // Parsing here only checks form: a string with no scheme, or with a protocol that URL
            // has no handler for, throws MalformedURLException.
            new URL(uriString);
        } catch (MalformedURLException e) {
            throw new ValidationException("Invalid url");
        }
    }

    @Override
    protected Intent getLaunchIntent(String url, Context context) {

        // The native route needs all three conditions: the build option, a matching URL and the
        // app installed.
        if (Build.isNativeGooglePlusURL(context) &&
                LinkLauncher.isGooglePlusUrl(url) &&
                LinkLauncher.isGooglePlusInstalled(context)) {

            return LinkLauncher.getGooglePlusIntent(url);
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        // The address travels to the web view in the "url" extra.
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return uriString;
    }
}
