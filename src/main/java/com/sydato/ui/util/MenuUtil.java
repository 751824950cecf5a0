package com.sydato.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.sydato.ui.R;

public class MenuUtil {

    /**
     * Adds an action item with the icon in the theme's navbar icon colour, shown when there is
     * room.
     */
    public static MenuItem buildMenuItem(Menu menu, Context context, @IdRes int id, int order, @StringRes int title, @DrawableRes int icon) {
        MenuItem item = menu.add(Menu.NONE, id, order, title);
        item.setIcon(DrawableUtil.tint(context, icon, R.color.navbar_icon_primary));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    public static void setIcon(Context context, MenuItem item, Drawable icon) {
        item.setIcon(icon);
    }

    /**
     * Drops the item's icon tint, so the icon shows its own colours.
     */
    public static void clearIconTint(MenuItem item) {
        item.setIconTintList(null);
    }

    public static void tintAllIcons(Menu menu, @ColorInt int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setIconTintList(tint);
        }
    }
}
