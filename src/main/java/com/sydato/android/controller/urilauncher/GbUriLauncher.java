/*
 * Base for launchers whose URIs must use the gb, guidebook, http or https scheme, or the app's own
 * scheme read from the app_scheme string resource. validateInternal parses the string and throws
 * ValidationException for any other scheme.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GbUriLauncher<T> extends UriLauncher<T> {

    private final static List<String> validSchemes = new ArrayList<>(Arrays.asList("gb", "guidebook", "http", "https"));

    private static void assertValidScheme(String scheme, Context context) {
        // A URI without a scheme gives a null scheme, which passes neither test, so it is rejected
        // as well.
        if (!validSchemes.contains(scheme) && !context.getString(R.string.app_scheme).equals(scheme)) {
            throw new ValidationException("Scheme '" + scheme + "' is not a valid app scheme.");
        }
    }

    protected GbUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        assertValidScheme(uri.getScheme(), context);
    }
}
