package com.sydato.ui.util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic on packed ARGB ints. Amounts and factors run from 0 to 1.
 */
public class ColorUtil {

    /**
     * Relative luminance above which black text reads better on the colour than white text does.
     */
    private static final double BRIGHT_LUMINANCE = 0.179;

    /**
     * The colour with its alpha set to factor of full opacity.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(255 * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int darkenColorByAmount(int color, float amount) {
        return darkenColorByAmount(color, amount, false);
    }

    /**
     * Lowers the HSV value by amount, not below 0. With keepAlpha false the result is opaque.
     */
    public static int darkenColorByAmount(int color, float amount, boolean keepAlpha) {
        return shiftValue(color, -amount, keepAlpha);
    }

    /**
     * Raises the HSV value by amount, not above 1. With keepAlpha false the result is opaque.
     */
    public static int lightenColorByAmount(int color, float amount, boolean keepAlpha) {
        return shiftValue(color, amount, keepAlpha);
    }

    /**
     * Darkens a bright colour and lightens a dark one, so the result stands apart from it.
     */
    public static int lightenOrDarkenColorByAmount(int color, float amount, boolean keepAlpha) {
        return isBright(color)
                ? darkenColorByAmount(color, amount, keepAlpha)
                : lightenColorByAmount(color, amount, keepAlpha);
    }

    /**
     * Scales the red, green and blue channels down by amount; alpha is kept.
     */
    public static int darken(int color, float amount) {
        float factor = 1 - amount;
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }

    /**
     * True when dark text contrasts more with the colour than white text does.
     */
    public static boolean isBright(int color) {
        return ColorUtils.calculateLuminance(color) > BRIGHT_LUMINANCE;
    }

    public static int stripAlpha(int color) {
        return color | 0xFF000000;
    }

    /**
     * A percentage (0 to 100) as an alpha value from 0 to 255.
     */
    public static int percentTo255Scale(int percent) {
        return Math.round(percent * 255 / 100f);
    }

    private static int shiftValue(int color, float delta, boolean keepAlpha) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + delta));
        return Color.HSVToColor(keepAlpha ? Color.alpha(color) : 255, hsv);
    }
}
