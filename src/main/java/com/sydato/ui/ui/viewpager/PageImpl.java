package com.sydato.ui.ui.viewpager;

import android.view.View;

/**
 * A ViewPagerAdapter page: the layout it inflates, and its view while the pager holds it.
 */
public class PageImpl {

    private final int layout;
    private View view;

    public PageImpl(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Null until the pager instantiates the page, and again once it destroys it.
     */
    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }
}
