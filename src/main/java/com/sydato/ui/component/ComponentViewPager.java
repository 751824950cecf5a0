package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, for the tabbed screens.
 */
public class ComponentViewPager extends ViewPager {

    public ComponentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
