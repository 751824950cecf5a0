/*
 * Small display helpers: dp conversion through DimensionUtil, the default display, a view's screen
 * position and a density check.
 */
package com.sydato.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * The int dp is widened to float, then scaled and rounded as in DimensionUtil.
     */
    public static int dpToPx(Context context, int dp) {
        return DimensionUtil.dpToPx(context, dp);
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The view's left and top on the screen, in pixels.
     */
    public static int[] getAbsoluteViewCoords(View view) {
        int[] location = new int[2];
        // Index 0 receives x and index 1 receives y.
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean isXHighDensityDisplay(Context context) {
        // True at xhdpi (320 dpi) and every denser bucket.
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }
}
