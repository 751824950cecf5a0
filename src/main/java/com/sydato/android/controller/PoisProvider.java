package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the points-of-interest list's fragment, with its search and to-do actions, in PoisActivity
 * or inside the guide container.
 */
public class PoisProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        PoisFragment fragment = new PoisFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
