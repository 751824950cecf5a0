package com.sydato.ui.util;

import android.os.Build;

public class SdkUtil {

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * View elevation and its shadows arrived with Lollipop.
     */
    public static boolean supportsElevation() {
        return isLollipop();
    }
}
