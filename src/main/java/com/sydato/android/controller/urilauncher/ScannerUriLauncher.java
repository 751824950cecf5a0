package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.identity.IdentityActivity;

/**
 * gb://scanner: the badge scanner, outside any guide.
 */
public class ScannerUriLauncher extends InternalUriLauncher<Void> {

    public ScannerUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "scanner", "");
    }

    @Override
    protected Void parseLaunchObject(String uriString, Context context) {
        // There is nothing to parse, and getBaseIntent ignores its argument.
        return null;
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return IdentityActivity.makeScannerIntent(context);
    }
}
