package com.sydato.android.spaces;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.spaces.DefaultThemeProvider;
import com.sydato.ui.theme.AppTheme;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The theme bundled with the app, for spaces that bring none: each role's colour is the app's
 * colour resource of the same name in lower case (R.color.navbar_bgd for NAVBAR_BGD).
 */
public class AssetsDefaultThemeProvider implements DefaultThemeProvider {

    private final Context context;

    public AssetsDefaultThemeProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public AppTheme getDefaultTheme() {
        Map<String, String> colors = new HashMap<>();
        for (ThemeColor themeColor : ThemeColor.values()) {
            String name = themeColor.name().toLowerCase(Locale.US);
            int colorRes = context.getResources().getIdentifier(name, "color", context.getPackageName());
            if (colorRes == 0) {
                colorRes = context.getResources().getIdentifier(name, "color", R.class.getPackage().getName());
            }
            if (colorRes != 0) {
                colors.put(name, String.format("#%08X", context.getColor(colorRes)));
            }
        }
        return new AppTheme(colors);
    }
}
