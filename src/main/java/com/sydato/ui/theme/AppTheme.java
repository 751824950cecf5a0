package com.sydato.ui.theme;

import com.sydato.chameleon.Theme;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;

import java.util.Map;

/**
 * The app theme the UI paints with: a space's theme colours, looked up by ThemeColor.
 */
public class AppTheme extends BaseAppTheme implements Theme<ThemeColor> {

    public AppTheme() {
    }

    public AppTheme(Map<String, String> colors) {
        super(colors);
    }
}
