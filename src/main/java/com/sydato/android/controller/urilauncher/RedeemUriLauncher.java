package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.home.passphrase.EnterPassphraseActivity;

/**
 * gb://redeem?code=&lt;passphrase&gt;: the passphrase screen with the code filled in.
 */
public class RedeemUriLauncher extends InternalUriLauncher<String> {

    public RedeemUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertHostAndPath(uriString, "redeem", "");
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        // Validation does not require this parameter, so a link without code passes null on to
        // EnterPassphraseActivity.makeIntent.
        return Uri.parse(uriString).getQueryParameter("code");
    }

    @Override
    protected Intent getBaseIntent(String code, Context context) {
        return EnterPassphraseActivity.makeIntent(context, code);
    }
}
