package com.sydato.ui.theme;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Holds the app-wide theme: the theme of the current space.
 */
public class ThemeManager {

    private static AppTheme currentTheme;

    public static AppTheme getCurrentTheme() {
        return currentTheme;
    }

    public static void setCurrentTheme(AppTheme theme) {
        currentTheme = theme;
    }

    /**
     * Takes the theme of the current space, which SpacesManager keeps across launches.
     */
    public static void loadLastTheme() {
        Space space = SpacesManager.get().getCurrentSpace();
        if (space != null) {
            setCurrentTheme((AppTheme) space.getTheme());
        }
    }
}
