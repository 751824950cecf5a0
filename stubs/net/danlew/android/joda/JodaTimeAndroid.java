// Stand-in for joda-time-android (net.danlew.android.joda.JodaTimeAndroid): readies Joda-Time on Android. The
// zone data comes from the joda-time jar itself; init sets Joda's default zone from the device's and keeps it
// in step when the device's time zone changes.
package net.danlew.android.joda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

public final class JodaTimeAndroid {

    private static boolean hasInitialized;

    private JodaTimeAndroid() {
    }

    public static synchronized void init(Context context) {
        if (hasInitialized) {
            return;
        }
        hasInitialized = true;
        setDefaultFromDevice();
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String zoneId = intent.getStringExtra("time-zone");
                if (zoneId != null) {
                    TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
                }
                setDefaultFromDevice();
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }

    private static void setDefaultFromDevice() {
        try {
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        } catch (IllegalArgumentException e) {
            // A zone Joda does not know leaves its default unchanged.
        }
    }
}
