package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

/**
 * A Toolbar whose menu icons, overflow icon and navigation icon can be tinted.
 */
public class GBSupportToolbar extends Toolbar {

    public GBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the icons of the menu items and the overflow icon.
     */
    public void setIconTint(int color) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
        tint(getOverflowIcon(), color);
    }

    public void setNavigationIconTint(int color) {
        tint(getNavigationIcon(), color);
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
