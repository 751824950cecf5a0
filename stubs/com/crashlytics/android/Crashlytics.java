// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics): keys, log lines and
// exceptions go to the Android log instead of a crash-report server.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setLong(String key, long value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
