/*
 * Wraps a MenuItemsView in a ScrollView and fills it from the menu-items persistence of the guide
 * whose id the hosting GuideActivity holds. Items are reloaded when the view attaches and on each
 * refreshItems call, and refreshFolder does the same reload.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * The scrolling drawer menu of the guide its activity shows. The guide's menu has one level, so
 * there is no folder to go up from.
 */
public class MenuView extends ScrollView {

    private final MenuItemsView itemsView;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsView = new MenuItemsView(context);
        addView(itemsView);
    }

    /**
     * This cast requires the view to be inflated with a GuideActivity as its context, or it throws
     * ClassCastException.
     */
    private MenuItemsPersistence getMenuItemsPersistence() {
        return Persistence.MENU_ITEMS_PERSISTENCE.get(((GuideActivity) getContext()).guideId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshItems();
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        itemsView.setItemListener(itemListener);
    }

    public void refreshItems() {
        MenuItemsPersistence menuItemsPersistence = getMenuItemsPersistence();
        GuideMenuItem current = menuItemsPersistence.getCurrentItem();
        // When there is no current item, 0 is passed as the current id.
        itemsView.setItems(menuItemsPersistence.getItems(), current != null ? current.getId() : 0);
    }

    public void refreshFolder() {
        refreshItems();
    }

    /**
     * Always reports that no level was left.
     */
    public boolean up() {
        return false;
    }
}
