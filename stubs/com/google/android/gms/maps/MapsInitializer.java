// Stand-in for Google Play services Maps (com.google.android.gms.maps.MapsInitializer): readies the maps classes.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static boolean initialized;

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0): the stand-in needs no Play services APK. */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        initialized = true;
        return 0;
    }
}
