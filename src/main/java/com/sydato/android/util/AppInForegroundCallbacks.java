/*
 * Counts the activities between onActivityStarted and onActivityStopped and writes whether the
 * count is above zero into the global flag. The other lifecycle callbacks do nothing.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sydato.persistence.util.GlobalsUtil;

/**
 * Keeps GlobalsUtil.APP_IN_FOREGROUND true while one of the app's activities is started.
 */
public class AppInForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private int startedActivities;

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Set on every start, so a move between activities keeps the flag true: A starts (1), B
        // starts (2), A stops (1).
        GlobalsUtil.APP_IN_FOREGROUND = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The clamp keeps a stop without a matching start from driving the count below zero, e.g.
        // 0 stays 0.
        startedActivities = Math.max(0, startedActivities - 1);
        GlobalsUtil.APP_IN_FOREGROUND = startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
