/*
 * Hosts the onboarding screen. It inflates activity_onboarding, asks for a translucent status bar
 * above KitKat and returns false from usesChameleon. Callers start it with startForResult.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

public class OnboardingActivity extends ObservableActivity {
    /**
     * RESULT_FIRST_USER shifted left by 3, so 1 << 3 = 8, which is distinct from RESULT_OK and
     * RESULT_CANCELED.
     */
    public static int RESULT_SCAN = Activity.RESULT_FIRST_USER << 3;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isTranslucentStatus() {
        // True from API 20 up, since KITKAT (19) itself is excluded.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean usesChameleon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
    }
}
