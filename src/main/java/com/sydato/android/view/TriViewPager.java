/*
 * Pager with exactly three pages, whose views subclasses build on demand through one factory per
 * position. Swiping is turned off at construction, so the page changes only through back and next.
 * Each steps one page and returns false rather than moving past either end.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class TriViewPager extends DisableableViewPager {

    public TriViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollEnabled(false);
        // Installed here so every instance has its three pages without the caller supplying an
        // adapter.
        setAdapter(new Adapter());
    }

    protected abstract View makeViewA(Context context);
    protected abstract View makeViewB(Context context);
    protected abstract View makeViewC(Context context);

    public boolean back() {
        if (onFirstPage()) {
            return false;
        }
        previousPage();
        return true;
    }

    public boolean next() {
        if (onLastPage()) {
            return false;
        }
        nextPage();
        return true;
    }

    public class Adapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page is removed when the pager drops it and built anew by its factory when it
            // comes back, so page views keep no state across that cycle.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = getContext();
            View child;
            switch (position) {
                case 0:
                    child = makeViewA(context);
                    break;
                case 1:
                    child = makeViewB(context);
                    break;
                case 2:
                    child = makeViewC(context);
                    break;
                default:
                    // getCount returns 3, so only positions 0 to 2 are valid.
                    throw new IllegalArgumentException("position can't be greater than 2!");
            }
            container.addView(child);
            return child;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself.
            return view == object;
        }
    }
}
