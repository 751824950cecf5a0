/*
 * Reads its chameleonBackground attribute with the linear layout's static helper and applies it in
 * the same way, so both layouts accept the same attribute values.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A FrameLayout that takes its background from the app theme, like ChameleonGBLinearLayout.
 */
public class ChameleonGBFrameLayout extends FrameLayout implements AppThemeThemeable {

    private ThemeColor backgroundColor;

    public ChameleonGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = ChameleonGBLinearLayout.readBackgroundColor(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // If there is no attribute or the theme has no such colour, the background stays as it
        // was.
        Integer color = backgroundColor != null ? theme.get(backgroundColor) : null;
        if (color != null) {
            setBackgroundColor(color);
        }
    }
}
