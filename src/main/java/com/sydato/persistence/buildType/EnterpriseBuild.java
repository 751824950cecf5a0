/*
 * Start-up with no extra initialization; launchApp starts the app's own launcher activity.
 */
package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.Intent;

/**
 * Start-up for build_type 2.
 */
public class EnterpriseBuild extends Build {

    public EnterpriseBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
    }

    @Override
    public void launchApp() {
        // A null launch intent, meaning the package has no launcher activity, starts nothing.
        // NEW_TASK allows starting from a non-activity context.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }
}
