/*
 * Supplies the device's Android ID and the host address a local server is reached at. An emulator
 * gets a fixed address chosen by emulator kind, and any other device reads the address from
 * preferences.
 */
package com.sydato.util;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class DeviceUtil {

    public static final String EMULATOR_LOCALHOST_IP = "10.0.2.2";
    public static final String GENYMOTION_LOCALHOST_IP = "10.0.3.2";
    public static final String DEFAULT_LOCALHOST_IP = "127.0.0.1";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getLocalhostIp(Context context) {
        String localhostIp;

        if (isEmulator()) {
            if (isGenymotionEmulator()) {
                localhostIp = GENYMOTION_LOCALHOST_IP;
            } else {
                localhostIp = EMULATOR_LOCALHOST_IP;
            }
        } else {
            // Reads the default shared preferences key "host_ip", falling back to
            // DEFAULT_LOCALHOST_IP when it is unset.
            localhostIp = PreferenceManager.getDefaultSharedPreferences(context).getString("host_ip", DEFAULT_LOCALHOST_IP);
        }

        return localhostIp;
    }

    /**
     * True only when the build fingerprint contains "vbox". isGenymotionEmulator is consulted only
     * after this returns true.
     */
    public static boolean isEmulator() { return Build.FINGERPRINT.contains("vbox"); }

    public static boolean isGenymotionEmulator() { return Build.HOST.contains("geny"); }
}
