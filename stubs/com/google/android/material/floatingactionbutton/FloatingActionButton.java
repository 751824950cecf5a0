// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material Components): a round
// raised image button, here the platform ImageButton on a filled oval.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(0xFFFF4081);
        setBackground(oval);
        float density = getResources().getDisplayMetrics().density;
        setElevation(6 * density);
        setMinimumWidth((int) (56 * density));
        setMinimumHeight((int) (56 * density));
    }

    /**
     * Visibility changes at once here, whereas Material Components animates show() and hide().
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
