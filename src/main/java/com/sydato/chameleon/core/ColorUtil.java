package com.sydato.chameleon.core;

import android.graphics.Color;

/**
 * Colour arithmetic on packed ARGB ints.
 */
public class ColorUtil {

    /**
     * Replaces the alpha of color with factor (0..1) of full opacity.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(255 * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Lowers the HSV value of color by amount (0..1), never below 0. With keepAlpha false the
     * result is opaque.
     */
    public static int darkenColorByAmount(int color, float amount, boolean keepAlpha) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, hsv[2] - amount);
        return Color.HSVToColor(keepAlpha ? Color.alpha(color) : 255, hsv);
    }
}
