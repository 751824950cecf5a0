/*
 * applyTheme builds a new bordered, rounded background on every call from two theme colours. Until
 * it is called, the box keeps whatever background it was inflated with.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import java.util.Arrays;

/**
 * A box holding a tip (its children come from the layout), drawn as a rounded card in the theme's
 * layer colours.
 */
public class ComponentTipBox extends LinearLayout implements AppThemeThemeable {

    public ComponentTipBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer fill = theme.get(ThemeColor.LAYER_BGD);
        Integer keyline = theme.get(ThemeColor.LAYER_KEYLINE);
        // Both colours are needed, so if either is missing the current background stays.
        if (fill == null || keyline == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float[] radii = new float[8];
        // RoundRectShape takes an x,y radius pair for each of the four corners, eight values in
        // all, each 4dp; at density 2 each value is 8px.
        Arrays.fill(radii, 4 * density);
        ShapeDrawableWithBorder background = new ShapeDrawableWithBorder(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(fill);
        background.setStrokeColor(keyline);
        // The border is the density cut to whole pixels, never less than 1px: density 1.5 gives
        // 1px and density 3 gives 3px.
        background.setStrokeWidth(Math.max(1, (int) density));
        setBackground(background);
    }
}
