package com.sydato.android.app.activity.menuitem_card;

/**
 * A menu item shown as a card on the menu-item card home.
 */
public class MenuItemCard {

    private final long id;
    private final String url;
    private final boolean displayTypeHigh;

    public MenuItemCard(long id, String url, boolean displayTypeHigh) {
        this.id = id;
        this.url = url;
        this.displayTypeHigh = displayTypeHigh;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisplayTypeHigh() {
        return displayTypeHigh;
    }
}
