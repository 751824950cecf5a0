package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The app's button. Its componentButtonType attribute (primary, the default, secondary or flat)
 * picks the theme colours it paints with: primary and secondary fill the background and colour
 * the text, flat only colours the text.
 */
public class ComponentButton extends Button implements AppThemeThemeable {

    private static final int TYPE_PRIMARY = 0;
    private static final int TYPE_SECONDARY = 1;

    private final int type;

    public ComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentButton);
        type = a.getInt(R.styleable.ComponentButton_componentButtonType, TYPE_PRIMARY);
        a.recycle();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer background;
        Integer text;
        if (type == TYPE_PRIMARY) {
            background = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
            text = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        } else if (type == TYPE_SECONDARY) {
            background = theme.get(ThemeColor.BUTTON_SECONDARY_BGD);
            text = theme.get(ThemeColor.BUTTON_SECONDARY_TEXT);
        } else {
            background = null;
            text = theme.get(ThemeColor.BUTTON_FLAT_TEXT);
        }
        if (background != null) {
            setBackgroundColor(background);
        }
        if (text != null) {
            setTextColor(text);
        }
    }
}
