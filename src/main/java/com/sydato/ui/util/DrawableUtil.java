/*
 * Tints drawables for icons. Colour resources are resolved through AppThemeUtil.getColor, so theme
 * colours apply, and every tint path ends in tintColorInt, which mutates the drawable before
 * tinting. The vector helpers inflate with the context's theme through VectorDrawableCompat.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtil {

    /**
     * The drawable tinted with a theme colour (see AppThemeUtil.getColor).
     */
    public static Drawable tint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        // Example: R.color.navbar_icon_primary resolves to the current theme's NAVBAR_ICON_PRIMARY
        // colour when the theme sets one, and otherwise to the resource colour.
        return tintColorInt(context, drawableRes, AppThemeUtil.getColor(context, colorRes));
    }

    public static Drawable tint(Drawable drawable, @ColorInt int color) {
        return tintColorInt(drawable, color);
    }

    public static Drawable tintColorInt(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        return tintColorInt(context.getDrawable(drawableRes), color);
    }

    /**
     * Tints a mutated copy, so other users of the same resource keep their colour.
     */
    public static Drawable tintColorInt(Drawable drawable, @ColorInt int color) {
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableRes) {
        return VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
    }

    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        VectorDrawableCompat drawable = createVectorDrawable(context, drawableRes);
        // The drawable is mutated before tinting, so other drawables of the same resource keep
        // their colour.
        drawable.mutate().setTint(AppThemeUtil.getColor(context, colorRes));
        return drawable;
    }
}
