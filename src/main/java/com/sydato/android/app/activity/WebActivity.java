package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.WebProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * A web page: "dataSource" (a web address or a file of the guide "prodIdent"), optionally
 * "allowZoom", shown by the fragment WebProvider makes.
 */
public class WebActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new WebProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
