/*
 * Static helpers that read Intent or Bundle extras leniently and format a time of day. getLong and
 * getBoolean return a default (0 or defValue) when the container or key is missing, and try
 * several stored types in turn before giving up. getTimeString formats a local time as a time of
 * day today, in the device's abbreviated time format.
 */
package com.sydato.android.app.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.sydato.common.BaseGuidebookApplication;

import java.util.Random;

import org.joda.time.LocalTime;

public class Util {

    public static long getLong(Intent data, String key) {
        return data == null ? 0 : getLong(data.getExtras(), key);
    }

    public static boolean getBoolean(Intent data, String key, boolean defValue) {
        return data == null ? defValue : getBoolean(data.getExtras(), key, defValue);
    }

    public static String getTimeString(LocalTime time) {
        // Joda places the time on today's date in the default zone to get the epoch millis that
        // DateUtils needs.
        long millis = time.toDateTimeToday().getMillis();
        return DateUtils.formatDateTime(BaseGuidebookApplication.INSTANCE,
                    millis,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME);
    }

    private static int randomColor() {
        // nextInt(256) yields a value from 0 to 255 inclusive.
        return new Random().nextInt(256);
    }

    public static boolean getBoolean(Bundle data, String key, boolean defValue) {
        if (data == null) {
            return defValue;
        }

        Object object = data.get(key);
        if (object == null) {
            return defValue;
        }

        try {
            // A stored Boolean is returned as is; any other type falls through to the string
            // attempt.
            return (Boolean) object;
        } catch (ClassCastException ignore) { }

        try {
            // A string counts as true only when it equals "true" ignoring case, so "yes" or "1"
            // give false rather than defValue; any type that is neither Boolean nor String gives
            // defValue.
            return Boolean.parseBoolean((String) object);
        } catch (ClassCastException ignore) {
            return defValue;
        }
    }

    public static long getLong(Bundle data, String key) {
        if (data == null) {
            return 0;
        }

        Object object = data.get(key);
        if (object == null) {
            return 0;
        }

        try {
            // Tries Long, then Integer widened to long, then a decimal string. For example,
            // Integer 42 returns 42L, the string "7" returns 7, and "abc" or a Double falls
            // through to 0.
            return (Long) object;
        } catch (ClassCastException ignore) { }

        try {
            return (Integer) object;
        } catch (ClassCastException ignore) { }

        try {
            String string = (String) object;
            return Long.parseLong(string);
        } catch (ClassCastException | NumberFormatException ignore) {}

        return 0;
    }

}
