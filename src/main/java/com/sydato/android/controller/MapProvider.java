package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Builds the floor-plan maps screen's fragment, with its search and share items.
 */
public class MapProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        MapContainerFragment fragment = new MapContainerFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
