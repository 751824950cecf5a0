/*
 * Handles the internal agreement link. Validation adds a check for host "agreement" with an empty
 * path to the inherited checks. The optional uri query parameter is the link to open afterwards,
 * and AgreementSplashActivity builds the intent from it.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.AgreementSplashActivity;

/**
 * gb://agreement[?uri=&lt;link&gt;]: the build's agreement, to be accepted before the link opens.
 */
public class AgreementSplashUriLauncher extends InternalUriLauncher<String> {

    public AgreementSplashUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "agreement", "");
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        // Without a uri parameter this is null, and the null is passed to makeIntent.
        return Uri.parse(uriString).getQueryParameter("uri");
    }

    @Override
    protected Intent getBaseIntent(String launchUri, Context context) {
        return AgreementSplashActivity.makeIntent(context, launchUri);
    }
}
