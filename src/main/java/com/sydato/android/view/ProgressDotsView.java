package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of dots, one child view per page; the dot of the current page takes the active colour.
 */
public class ProgressDotsView extends LinearLayout {

    public ProgressDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotColors(int position, int activeColor, int passiveColor) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? activeColor : passiveColor);
        }
    }
}
