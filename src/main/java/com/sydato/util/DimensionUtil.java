/*
 * Converts between density-independent and screen pixels using the display's density factor.
 */
package com.sydato.util;

import android.content.Context;

public class DimensionUtil {

    /**
     * Density-independent pixels to whole screen pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Not rounded: at density 2.0, 15 px gives 7.5 dp.
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
