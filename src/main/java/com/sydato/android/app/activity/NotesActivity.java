package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.NotesProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The user's notes in a guide (GuideParams extras), shown by the fragment NotesProvider makes.
 */
public class NotesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new NotesProvider().createFragment(getIntent().getExtras());
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
