/*
 * Sets the action bar title from the current menu item of this guide's persisted menu. It falls
 * back to the guide's name when there is no menu persistence or no current item, and does nothing
 * when the activity has no action bar. Nothing here listens for changes, so refresh must be called
 * again after the current item changes.
 */
package com.sydato.android.view;

import androidx.appcompat.app.ActionBar;

import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * The guide screen's title: the name of the menu item on screen, or the guide's name before one
 * is shown.
 */
public class TitleView {

    private final GuideActivity activity;

    /**
     * Private; instances come from create.
     */
    private TitleView(GuideActivity activity) {
        this.activity = activity;
    }

    public static TitleView create(GuideActivity activity) {
        return new TitleView(activity);
    }

    public void refresh() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Looked up by the activity's guide id; a null result means no menu state is stored for
        // this guide.
        MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId);
        GuideMenuItem item = menuItemsPersistence != null ? menuItemsPersistence.getCurrentItem() : null;
        actionBar.setTitle(item != null ? item.getName() : activity.guide.getName());
    }
}
