package com.sydato.android.app.activity.tour;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * A tour's overview, opened with GuideParams extras and the link's "id" (the tour id as text);
 * its fragment comes from TourFragmentProvider.
 */
public class TourActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Fragment fragment = new TourFragmentProvider().createFragment(args);
        fragment.setArguments(args);
        return fragment;
    }
}
