package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

import java.util.Arrays;

/**
 * Any other app's link (tel:, geo:, market:, ...): handed to the system as ACTION_VIEW.
 * The app's own schemes are left to the launchers after this one.
 */
public class DefaultExternalUriLauncher extends UriLauncher<Uri> {

    public DefaultExternalUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        String scheme = Uri.parse(uriString).getScheme();
        if (TextUtils.isEmpty(scheme) || Arrays.asList("gb", "guidebook", context.getString(R.string.app_scheme)).contains(scheme)) {
            throw new ValidationException("Scheme '" + scheme + "' is not an outside app's.");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString);
    }

    @Override
    protected Intent getLaunchIntent(Uri uri, Context context) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
