package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.Intent;

/**
 * Start-up for build_type 1.
 */
public class StandaloneBuild extends Build {

    public StandaloneBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        initializeStandalone(getContext());
    }

    @Override
    public void launchApp() {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }
}
