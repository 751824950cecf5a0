package com.sydato.android.admin.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Builds the admin menu item's fragment inside the guide screen. The admin feature has no screen
 * in this app, so it is the empty placeholder.
 */
public class AdminFragmentProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return PlaceholderFragment.create(args != null ? args.getInt("guideId") : 0);
    }
}
