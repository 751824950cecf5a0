package com.sydato.android.activity.menu;

/**
 * An entry of a screen's options menu and what choosing it does.
 */
public interface MenuItemDescriptor {
    void action();

    MenuItem getMenuItem();
}
