package com.sydato.persistence.spaces;

import com.sydato.persistence.BaseAppTheme;

/**
 * Gives the theme of a space that has none of its own. Its class is also the class a space's own
 * stored theme is read back as.
 */
public interface DefaultThemeProvider {
    BaseAppTheme getDefaultTheme();
}
