package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The drawer menu of one guide: its items from the guide database in rank order, the item on
 * screen and the items shown before it, which back walks through again. Items for admins are
 * listed only while the user is one.
 */
public class MenuItemsPersistence {

    private static final String PURPOSE_ADMIN = "admin";

    private final GuideMenuItemDao menuItemDao;
    private final Deque<Long> previousItems = new ArrayDeque<>();
    private Long currentItemId;
    private boolean userIsAdmin;

    public MenuItemsPersistence(DaoSession session) {
        this.menuItemDao = session.getGuideMenuItemDao();
    }

    public List<GuideMenuItem> getItems() {
        List<GuideMenuItem> items = new ArrayList<>();
        for (GuideMenuItem item : menuItemDao.queryBuilder().orderAsc(GuideMenuItemDao.Properties.Rank).list()) {
            if (userIsAdmin || !PURPOSE_ADMIN.equals(item.getPurpose())) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Null for an id the guide has no item for.
     */
    public GuideMenuItem getItem(long id) {
        return menuItemDao.load(id);
    }

    /**
     * The first item of the menu, or 0 when the menu is empty.
     */
    public long getHomeId() {
        List<GuideMenuItem> items = getItems();
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    /**
     * Until an item is chosen the home item is the current one.
     */
    public GuideMenuItem getCurrentItem() {
        return getItem(currentItemId != null ? currentItemId : getHomeId());
    }

    public void setCurrentItem(long itemId) {
        GuideMenuItem current = getCurrentItem();
        if (current != null) {
            previousItems.push(current.getId());
        }
        currentItemId = itemId;
    }

    /**
     * Makes the item shown before the current one current again; false when there is none.
     */
    public boolean previousItem() {
        if (previousItems.isEmpty()) {
            return false;
        }
        currentItemId = previousItems.pop();
        return true;
    }

    /**
     * An item whose link names a module screen is shown inside the guide screen; other items are
     * opened outside it.
     */
    public boolean isSelectable(Context context, GuideMenuItem item) {
        return item != null && FragmentResolver.canResolve(item.getUrl(), context);
    }

    public void setUserIsAdmin(boolean userIsAdmin) {
        this.userIsAdmin = userIsAdmin;
    }
}
