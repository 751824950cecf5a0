package com.sydato.ui.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public class RippleUtil {

    private static final int NONE = -1;

    /**
     * Gives the view a background of backgroundColor with the corner radius and, when strokeWidth
     * is above 0 and strokeColor is not -1, a border. Touches ripple in rippleColor, or with -1 in
     * the background colour darkened (lightened on dark backgrounds). Before Lollipop there is no
     * ripple.
     */
    public static void setBackgroundCompat(View view, int backgroundColor, int rippleColor, int strokeColor, float cornerRadius, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(cornerRadius);
        if (strokeWidth > 0 && strokeColor != NONE) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        Drawable background = shape;
        if (SdkUtil.isLollipop()) {
            int ripple = rippleColor != NONE ? rippleColor : ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, 0.2f, true);
            background = new RippleDrawable(ColorStateList.valueOf(ripple), shape, null);
        }
        view.setBackground(background);
    }
}
