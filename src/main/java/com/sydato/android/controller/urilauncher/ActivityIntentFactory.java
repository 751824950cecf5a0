/*
 * Builds the base intent for a guide link whose module opens as its own activity. The class given
 * to the constructor is started with the link's space uid and guide id attached as extras through
 * GuideParams.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;

/**
 * Opens one activity of a guide module, with the link's guide as GuideParams extras.
 */
public class ActivityIntentFactory extends ModuleIntentFactory {

    private final Class<? extends Activity> activityClass;

    public ActivityIntentFactory(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = new Intent(context, activityClass);
        new GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent);
        return intent;
    }
}
