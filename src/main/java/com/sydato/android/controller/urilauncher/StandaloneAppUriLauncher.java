package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

/**
 * gb:// in a standalone build: the app from its start screen, which opens the build's guide.
 */
public class StandaloneAppUriLauncher extends AppUriLauncher {

    public StandaloneAppUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
}
