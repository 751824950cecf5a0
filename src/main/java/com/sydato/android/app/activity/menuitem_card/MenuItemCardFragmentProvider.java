/*
 * Builds the menu-item card home's fragment for the FragmentResolver.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the menu-item card home's fragment.
 */
public class MenuItemCardFragmentProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        // The args are not applied here; MenuItemCardHomeActivity calls setArguments on the
        // result.
        return new MenuItemCardFragment();
    }
}
