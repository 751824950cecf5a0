package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The Google map (a guide module's screen, opened with GuideParams extras), shown by the fragment
 * GoogleMapsProvider makes.
 */
public class GoogleMapsActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new GoogleMapsProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
