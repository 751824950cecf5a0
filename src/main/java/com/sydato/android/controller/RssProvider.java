package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.RssFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the RSS feed's fragment ("dataUrl" or "dataSource"), in RssActivity or inside the guide
 * container.
 */
public class RssProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new RssFragment();
    }
}
