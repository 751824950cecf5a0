package com.sydato.module_common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.theme.ThemeManager;

/**
 * An activity that carries an app theme and hands it to the themeable views of its content.
 * Until a theme is applied here, the app-wide theme from ThemeManager is used.
 */
public class GuidebookActivity extends ObservableActivity {

    private AppTheme currentTheme;

    public AppTheme getCurrentTheme() {
        return currentTheme != null ? currentTheme : ThemeManager.getCurrentTheme();
    }

    /**
     * May be called before the content view exists; the views are themed once they are created
     * (onPostCreate).
     */
    public void applyTheme(AppTheme theme) {
        currentTheme = theme;
        if (getWindow() != null && getWindow().peekDecorView() != null) {
            applyThemeToViews(findViewById(android.R.id.content), theme);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyThemeToViews(findViewById(android.R.id.content), getCurrentTheme());
    }

    /**
     * Views marked NotAppThemeThemeable, and everything inside them, keep their own colours.
     */
    private static void applyThemeToViews(View view, AppTheme theme) {
        if (view == null || theme == null || view instanceof NotAppThemeThemeable) {
            return;
        }
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeToViews(group.getChildAt(i), theme);
            }
        }
    }
}
