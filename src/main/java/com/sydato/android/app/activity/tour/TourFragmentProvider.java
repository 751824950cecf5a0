package com.sydato.android.app.activity.tour;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the tour overview's fragment; its arguments carry the tour id as text under "id".
 */
public class TourFragmentProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new TourFragment();
    }
}
