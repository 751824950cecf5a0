/*
 * Base view for menu-item cards. The constructor reads the guide from the hosting activity's
 * intent and sets up a click listener on the whole card. Each subclass decides what that click
 * does in onCardClick, and setItem hands it the MenuItemCard to act on. Two helpers read a query
 * parameter from a menu item's URL and open a URL.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

/**
 * Base of a menu-item card; it knows its guide from the hosting activity's GuideParams extras.
 */
public abstract class MenuItemCardView extends FrameLayout {

    /**
     * Stays 0 when the intent carries no guide.
     */
    protected long guideId;
    /**
     * Stays null when the intent carries no guide.
     */
    protected String productIdentifier;
    protected MenuItemCard card;

    public MenuItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException.
        Bundle extras = ((Activity) context).getIntent().getExtras();
        Guide guide = extras == null ? null : new GuideParams(extras).getGuide();
        // When there are no extras, or the extras hold no guide, both fields keep their defaults.
        if (guide != null) {
            guideId = guide.getGuideId();
            productIdentifier = guide.getProductIdentifier();
        }
        // The whole frame is the tap target. Each subclass defines the action in onCardClick.
        setOnClickListener(v -> onCardClick());
    }

    protected abstract void onCardClick();

    public void setItem(MenuItemCard item) {
        card = item;
    }

    /**
     * A query parameter of the menu item's URL, null when absent.
     */
    protected String getMenuItemParameter(GuideMenuItem menuItem, String name) {
        // A null URL gives null before parsing. A URL without the named parameter also gives null.
        return menuItem.getUrl() == null ? null : Uri.parse(menuItem.getUrl()).getQueryParameter(name);
    }

    protected void navigateToMenuItem(long id, String url, String name) {
        // Only the url is used. It is opened with this view's context.
        UriLauncher.launch(url, getContext());
    }
}
