/*
 * Holds pages in order and hands them to a ViewPager. instantiateItem inflates a page's layout,
 * adds it to the container and records it on its PageImpl. destroyItem removes that view and
 * clears the record. The view itself is the key object, compared by identity in isViewFromObject.
 */
package com.sydato.ui.ui.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over pages added in order, each inflated from its layout when the pager
 * instantiates it.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<PageImpl> pages = new ArrayList<>();

    public ViewPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addPage(PageImpl page) {
        pages.add(page);
        // A ViewPager expects this call whenever the count changes.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position without a page.
     */
    public PageImpl getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PageImpl page = pages.get(position);
        // attachToRoot is false so the inflated view is returned rather than the container; the
        // next line attaches it.
        View view = inflater.inflate(page.getLayout(), container, false);
        container.addView(view);
        page.setView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the record only if the index still holds a page and that page still records this
        // exact view, not a newer one.
        if (position < pages.size() && pages.get(position).getView() == object) {
            pages.get(position).setView(null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
