package com.sydato.android.app.activity.menuitem_card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The menu items of a guide as cards, opened with GuideParams extras; its fragment comes from
 * MenuItemCardFragmentProvider.
 */
public class MenuItemCardHomeActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Fragment fragment = new MenuItemCardFragmentProvider().createFragment(args);
        fragment.setArguments(args);
        return fragment;
    }
}
