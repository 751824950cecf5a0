package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * gb://external?url=&lt;url&gt;: the url in another app (the browser) instead of the in-app web view.
 */
public class ExternalUriLauncher extends InternalUriLauncher<Uri> {

    public ExternalUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "external", "");
        if (TextUtils.isEmpty(Uri.parse(uriString).getQueryParameter("url"))) {
            throw new ValidationException("External link without url.");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        // getQueryParameter returns the value already decoded, and that text is then parsed as a
        // Uri of its own.
        return Uri.parse(Uri.parse(uriString).getQueryParameter("url"));
    }

    @Override
    protected Intent getBaseIntent(Uri url, Context context) {
        return new Intent(Intent.ACTION_VIEW, url);
    }
}
