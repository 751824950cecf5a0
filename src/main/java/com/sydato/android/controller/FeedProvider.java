package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the guide feed's fragment, in FeedActivity or inside the guide container.
 */
public class FeedProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new FullFeedFragment();
    }
}
