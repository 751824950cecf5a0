package com.sydato.android.app.activity.tour;

/**
 * A page of the tour navigation pager.
 */
public interface NavigationPageView {

    void onNextPage();

    void onPageSelected();

    void setNavigationPageClickListener(NavigationPageClickListener listener);
}
