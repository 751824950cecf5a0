package com.sydato.android.util;

import android.util.Log;

/**
 * Debug and error logging under a tag.
 */
public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
