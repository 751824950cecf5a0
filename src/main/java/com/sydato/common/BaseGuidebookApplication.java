package com.sydato.common;

import android.app.Application;

/**
 * The base of the app's Application: it keeps the running instance as the app-wide Context.
 */
public class BaseGuidebookApplication extends Application {

    public static BaseGuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }
}
