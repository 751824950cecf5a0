/*
 * Pages are layout ids kept in the order they were added. Each page is inflated when the pager
 * instantiates its position and removed when the pager destroys it. The page view itself serves as
 * the key object, which is why isViewFromObject compares by identity.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages are plain layouts, inflated when the pager shows them.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> layouts = new ArrayList<>();

    public SimpleViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void add(int layoutId) {
        layouts.add(layoutId);
        // Notifies the pager so that one already attached learns the new page count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, since ViewPager expects
        // instantiateItem to put the page into the container itself.
        View page = LayoutInflater.from(context).inflate(layouts.get(position), container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; the page is inflated again if it comes back.
        container.removeView((View) object);
    }
}
