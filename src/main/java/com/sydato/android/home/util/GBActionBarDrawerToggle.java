package com.sydato.android.home.util;

import android.view.Gravity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.view.HackyDrawerLayout;

/**
 * The toolbar's drawer button for a HackyDrawerLayout. By default back closes an open drawer.
 */
public class GBActionBarDrawerToggle extends ActionBarDrawerToggle {

    public GBActionBarDrawerToggle(AppCompatActivity activity, HackyDrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.DRAWER_OPEN, R.string.DRAWER_CLOSE);
    }

    /**
     * True when the back press was used up.
     */
    public boolean onBackPressed(HackyDrawerLayout drawerLayout) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }
}
