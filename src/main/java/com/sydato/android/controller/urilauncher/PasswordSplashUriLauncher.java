package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;

/**
 * gb://password[?uri=&lt;link&gt;]: the build's password screen for its guide; the link opens once
 * the password is right.
 */
public class PasswordSplashUriLauncher extends InternalUriLauncher<String> {

    public PasswordSplashUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "password", "");
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        // This is null when the link has no uri parameter, and that null is passed on unchanged to
        // PasswordSplashActivity.makeIntent.
        return Uri.parse(uriString).getQueryParameter("uri");
    }

    @Override
    protected Intent getBaseIntent(String launchUri, Context context) {
        // The guide comes from a resource, not from the link, so every password link in one build
        // targets the same guide.
        int guideId = context.getResources().getInteger(R.integer.standalone_guide_id);
        return PasswordSplashActivity.makeIntent(context, guideId, launchUri);
    }
}
