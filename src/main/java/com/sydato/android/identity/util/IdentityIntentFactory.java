/*
 * Takes the base intent from NewIntentFactory for IdentityActivity and adds the mode extra set to
 * scanner, the same extra makeScannerIntent sets. A guide link and a direct call therefore open
 * the activity with matching mode extras.
 */
package com.sydato.android.identity.util;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.NewIntentFactory;
import com.sydato.android.identity.IdentityActivity;

/**
 * "scanner" links of a guide: the identity screen opened on its badge scanner.
 */
public class IdentityIntentFactory extends NewIntentFactory {

    public IdentityIntentFactory() {
        super(IdentityActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        return super.createBaseIntent(uri, context).putExtra(IdentityActivity.EXTRA_MODE, IdentityActivity.MODE_SCANNER);
    }
}
