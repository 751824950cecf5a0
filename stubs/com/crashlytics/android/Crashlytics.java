// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics): keys, log lines and
// exceptions go to the Android log instead of a crash-report server.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    /** Builds the kit that Fabric.with starts; a disabled kit reports nothing. */
    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(disabled);
        }
    }

    private static volatile boolean reportingDisabled;

    private final boolean disabled;

    private Crashlytics(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    protected boolean onPreExecute() {
        reportingDisabled = disabled;
        return true;
    }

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
        if (reportingDisabled) {
            return;
        }
        Log.e(TAG, "non-fatal", throwable);
    }
}
