/*
 * Lets callers switch off touch paging, so swipes no longer change pages while code can still move
 * between them. When scrollEnabled is false, both touch hooks return false without reaching
 * ViewPager, so the pager neither intercepts its children's touches nor drags.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; its pages can then only be changed in code.
 */
public class DisableableViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: when disabled, super is never called, so child views keep the gesture.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public boolean onFirstPage() {
        return getCurrentItem() == 0;
    }

    public boolean onLastPage() {
        // No adapter counts as the last page, so callers stop advancing; with 3 pages, index 2 is
        // the last.
        return getAdapter() == null || getCurrentItem() == getAdapter().getCount() - 1;
    }

    public void previousPage() {
        setCurrentItem(getCurrentItem() - 1);
    }

    /**
     * Relies on ViewPager to clamp an out-of-range index; check onLastPage first to know whether a
     * move will happen.
     */
    public void nextPage() {
        setCurrentItem(getCurrentItem() + 1);
    }
}
