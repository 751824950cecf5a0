/*
 * Sets a window's status bar color, but only when SdkUtil.isLollipop() returns true.
 */
package com.sydato.ui.util;

import android.view.Window;

public class StatusBarUtil {

    public static void setStatusBarColor(Window window, int color) {
        if (SdkUtil.isLollipop()) {
            window.setStatusBarColor(color);
        }
    }
}
