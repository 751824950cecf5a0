package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.InboxProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The guide's inbox of messages: GuideParams extras, "i" (the inbox) and optionally "m" (a message
 * to open), shown by the fragment InboxProvider makes.
 */
public class InboxActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new InboxProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
