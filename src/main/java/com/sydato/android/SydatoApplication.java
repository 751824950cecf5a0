package com.sydato.android;

import android.content.res.Configuration;

import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;

/**
 * The app's process entry: sets the app-wide instance, then wires the app up through AppStateUtil.
 */
public class SydatoApplication extends BaseGuidebookApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStateUtil.onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppStateUtil.onAppConfigurationChanged(this, newConfig);
    }
}
