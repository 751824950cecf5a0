package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the web page module's fragment, in WebActivity or inside the guide container.
 */
public class WebProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new WebFragment();
    }
}
