package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.GoogleMapsFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Builds the Google map screen's fragment, with its search and "open in maps" items.
 */
public class GoogleMapsProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        GoogleMapsFragment fragment = new GoogleMapsFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
