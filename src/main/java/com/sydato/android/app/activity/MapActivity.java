package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.MapProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.module_common.fragment.BackEnabledFragment;

/**
 * The floor-plan maps (a guide module's screen, opened with GuideParams extras and the link's
 * "id", the map to show), shown by the fragment MapProvider makes. Back first clears a selected
 * region.
 */
public class MapActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new MapProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(fragment instanceof BackEnabledFragment) || !((BackEnabledFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
