/*
 * Validates URIs that open the app without a guide target. get() picks a standalone or an
 * enterprise subclass by build type. validateInternal first runs the parent's checks, then rejects
 * http and https schemes, any host other than empty or "guide", and any path other than empty or
 * "/".
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

public abstract class AppUriLauncher extends InternalUriLauncher<Void>{

    protected AppUriLauncher(String uriString) {
        super(uriString);
    }

    private static void assertNoPath(Uri uri) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && !path.equals("/")) {
            throw new ValidationException("Path must be empty.");
        }
    }

    private static void assertValidHost(Uri uri) {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && !host.equals("guide")) {
            throw new ValidationException("Host must be empty or 'guide'.");
        }
    }

    private static void assertValidScheme(Uri uri) {
        // Both "http" and "https" are refused here.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            throw new ValidationException("AppUriLauncher cannot launch http uris.");
        }
    }

    public static AppUriLauncher get(String uriString, Context context) {
        if (Build.isStandalone(context)) {
            return new StandaloneAppUriLauncher(uriString);
        } else {
            return new EnterpriseAppUriLauncher(uriString);
        }
    }

    @Override
    protected Void parseLaunchObject(String uriString, Context context) {
        // The launch type is Void, so there is nothing to extract and null is the only value.
        return null;
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        // The local checks run only after the parent's validation has returned without throwing.
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidScheme(uri);
        assertValidHost(uri);
        assertNoPath(uri);
    }
}
