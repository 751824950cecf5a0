package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

/**
 * A launcher for the app's own links: the intent opens one of the app's screens.
 */
public abstract class InternalUriLauncher<T> extends GbUriLauncher<T> {

    protected InternalUriLauncher(String uriString) {
        super(uriString);
    }

    /**
     * For the app's named links, e.g. gb://profile/connections: the host names the link and the
     * path (without slashes) must be one of the given ones, "" for none.
     */
    protected static void assertHostAndPath(String uriString, String host, String... paths) {
        Uri uri = Uri.parse(uriString);
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        if (!host.equals(uri.getHost()) || !Arrays.asList(paths).contains(path)) {
            throw new ValidationException("Not a '" + host + "' link.");
        }
    }

    protected abstract Intent getBaseIntent(T launchObject, Context context);

    @Override
    protected Intent getLaunchIntent(T launchObject, Context context) {
        return getBaseIntent(launchObject, context);
    }
}
