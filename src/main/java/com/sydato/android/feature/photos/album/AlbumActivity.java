package com.sydato.android.feature.photos.album;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.AlbumProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The photos of one album (extras from Album.toExtras, "upload" to offer adding photos), shown by
 * the fragment AlbumProvider makes.
 */
public class AlbumActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AlbumProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
