package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.FeedProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The guide feed (a guide module's screen, opened with GuideParams extras), shown by the fragment
 * FeedProvider makes.
 */
public class FeedActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new FeedProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
