/*
 * Starts with the keyline colour from resources, so the line shows before any theme is applied,
 * and applyTheme swaps in the theme's colour when it has one.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A divider line (its size comes from the layout) in the theme's keyline colour.
 */
public class Keyline extends View implements AppThemeThemeable {

    public Keyline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.app_bgd_keyline));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A theme without this colour leaves the resource colour, or the last themed one.
        Integer color = theme.get(ThemeColor.APP_BGD_KEYLINE);
        if (color != null) {
            setBackgroundColor(color);
        }
    }
}
