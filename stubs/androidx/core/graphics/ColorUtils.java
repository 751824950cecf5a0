// Stand-in for androidx.core.graphics.ColorUtils: relative luminance of an sRGB color.
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Relative luminance (0 for black, 1 for white) as defined by WCAG 2.0; alpha is ignored.
     */
    public static double calculateLuminance(int color) {
        double r = linear(Color.red(color) / 255.0);
        double g = linear(Color.green(color) / 255.0);
        double b = linear(Color.blue(color) / 255.0);
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    private static double linear(double channel) {
        return channel <= 0.03928 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }
}
