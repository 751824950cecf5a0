package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.home.util.GBActionBarDrawerToggle;

/**
 * A drawer layout whose toggle hears the drawer's changes and gets the first say on the back key.
 */
public class HackyDrawerLayout extends DrawerLayout {

    private GBActionBarDrawerToggle listener;

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(GBActionBarDrawerToggle listener) {
        this.listener = listener;
        addDrawerListener(listener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null && listener.onBackPressed(this)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
