package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.photos.album.AlbumFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the album screen's fragment, in AlbumActivity or inside the guide container.
 */
public class AlbumProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new AlbumFragment();
    }
}
