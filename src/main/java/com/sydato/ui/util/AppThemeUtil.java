package com.sydato.ui.util;

import android.content.Context;

import androidx.annotation.ColorRes;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import java.util.Locale;

public class AppThemeUtil {

    /**
     * The colour of a theme role. A colour resource named as a ThemeColor in lower case
     * (R.color.navbar_bgd for NAVBAR_BGD) takes the current theme's colour when the theme defines
     * it; otherwise, and for every other resource, the resource's own colour.
     */
    public static int getColor(Context context, @ColorRes int colorRes) {
        AppTheme theme = ThemeManager.getCurrentTheme();
        if (theme != null) {
            String name = context.getResources().getResourceEntryName(colorRes).toUpperCase(Locale.US);
            for (ThemeColor themeColor : ThemeColor.values()) {
                if (themeColor.name().equals(name)) {
                    Integer color = theme.get(themeColor);
                    if (color != null) {
                        return color;
                    }
                    break;
                }
            }
        }
        return context.getColor(colorRes);
    }

    /**
     * Whether the space is the app's own default space.
     */
    public static boolean isGuidebookSpace(Context context, Space space) {
        return space != null && context.getString(R.string.space_uid).equals(space.getUid());
    }
}
