package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.poi.PoiDetailsFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes a point of interest's details fragment, in PoiActivity or inside the guide container.
 */
public class PoiProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new PoiDetailsFragment();
    }
}
