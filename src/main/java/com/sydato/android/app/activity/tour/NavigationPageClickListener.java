package com.sydato.android.app.activity.tour;

/**
 * Hears a navigation page's request to move on to the next page.
 */
public interface NavigationPageClickListener {

    void onNextClicked();
}
