package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Builds the Twitter menu item's fragment inside the guide screen. The Twitter timeline has no
 * screen in this app, so it is the empty placeholder.
 */
public class TwitterFragmentProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return PlaceholderFragment.create(args != null ? args.getInt("guideId") : 0);
    }
}
