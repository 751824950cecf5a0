package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A veil over the content with a spinning progress bar in its middle. While shown it takes the
 * touches, so the content under it can't be used.
 */
public class ComponentProgressIndeterminateOverlay extends FrameLayout implements AppThemeThemeable {

    /** Alpha of the veil over the content (0-255). */
    private static final int VEIL_ALPHA = 0xCC;

    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = theme.get(ThemeColor.APP_BGD);
        if (color != null) {
            setBackgroundColor((color & 0x00FFFFFF) | (VEIL_ALPHA << 24));
        }
    }
}
