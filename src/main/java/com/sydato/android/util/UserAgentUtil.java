package com.sydato.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sydato.android.R;

/**
 * The User-Agent the app's server calls carry: app name and version, Android release and device.
 */
public class UserAgentUtil {

    public static String makeUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return context.getString(R.string.application_name) + "/" + (version != null ? version : "0")
                + " (Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + ")";
    }
}
