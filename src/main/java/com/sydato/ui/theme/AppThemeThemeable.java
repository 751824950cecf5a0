package com.sydato.ui.theme;

/**
 * A view that paints itself with the app theme.
 */
public interface AppThemeThemeable {

    void applyTheme(AppTheme theme);
}
