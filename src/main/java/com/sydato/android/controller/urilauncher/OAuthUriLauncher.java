package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.auth.CompleteOAuthActivity;

/**
 * gb://oauth?code=...: the redirect at the end of a sign-in in the browser. It goes back to the
 * waiting CompleteOAuthActivity with the query (code, state or error) as String extras.
 */
public class OAuthUriLauncher extends InternalUriLauncher<Uri> {

    public OAuthUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "oauth", "");
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        Intent intent = new Intent(context, CompleteOAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }
}
