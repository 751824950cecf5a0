/*
 * The constructor turns the attribute into a ThemeColor once, and each applyTheme call looks that
 * colour up in the theme it is given. readBackgroundColor is package-visible so the frame layout
 * can share it.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A LinearLayout that takes its background from the app theme: the ThemeColor named by the
 * chameleonBackground attribute. Without the attribute the background stays as inflated.
 */
public class ChameleonGBLinearLayout extends LinearLayout implements AppThemeThemeable {

    private ThemeColor backgroundColor;

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = readBackgroundColor(context, attrs);
    }

    static ThemeColor readBackgroundColor(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChameleonGBLayout);
        String name = a.getString(R.styleable.ChameleonGBLayout_chameleonBackground);
        a.recycle();
        // The attribute must match a ThemeColor constant name exactly; otherwise valueOf throws
        // IllegalArgumentException while the view is being constructed.
        return name != null ? ThemeColor.valueOf(name) : null;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A missing attribute or a missing theme colour leaves the current background.
        Integer color = backgroundColor != null ? theme.get(backgroundColor) : null;
        if (color != null) {
            setBackgroundColor(color);
        }
    }
}
