package com.sydato.ui.theme;

/**
 * Marks a view that keeps its own colours: the app theme is not applied to it or to the views
 * inside it.
 */
public interface NotAppThemeThemeable {
}
