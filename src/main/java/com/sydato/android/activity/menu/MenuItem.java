package com.sydato.android.activity.menu;

/**
 * The id and title of an options-menu entry.
 */
public class MenuItem {

    private final int id;
    private final int titleRes;

    public MenuItem(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
