/*
 * setMode must be called first, because it rebuilds the page list and installs the adapter.
 * setListener, search and clear reach only the pages that exist at the time, so a listener set
 * before setMode is lost, and setMode must be followed by setListener again. Each page view is
 * cast to SearchPage, so the root of the inflated layout has to implement it.
 */
package com.sydato.android.home.searchcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of search pages, one tab each. The mode decides the pages: onboarding searches spaces.
 * A query goes to every page; what the pages report goes to the listener.
 */
public class SearchContainer extends ViewPager {

    /**
     * setMode builds the same single spaces page whatever value it is given.
     */
    public enum MODE { ONBOARDING }

    /**
     * Parallel to titles: index i of titles is the tab label of page i.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();
    private MODE mode;

    public SearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MODE getMode() {
        return mode;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
        pages.clear();
        titles.clear();
        // Inflated with attachToRoot false; the adapter adds the view to the pager only in
        // instantiateItem.
        pages.add(LayoutInflater.from(getContext()).inflate(R.layout.view_space_search_page, this, false));
        titles.add(getContext().getString(R.string.SPACES));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a plain identity
                // check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a single view instance that is reused. destroyItem removes it
                // first, so it isn't added to the pager while it still has a parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    public void setListener(SearchContainerListener listener) {
        for (View page : pages) {
            ((SearchPage) page).setListener(listener);
        }
    }

    /**
     * Before setMode the list is empty, so this and the other fan-out methods do nothing.
     */
    public void search(String query) {
        for (View page : pages) {
            ((SearchPage) page).search(query);
        }
    }

    public void clear() {
        for (View page : pages) {
            ((SearchPage) page).cancel();
            ((SearchPage) page).clear();
        }
    }
}
