package com.sydato.module_common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A guide activity whose whole content is one fragment, made by makeFragment. After a
 * re-creation the fragment manager already holds the fragment, so no second one is made.
 */
public abstract class SingleFragmentModuleActivity extends GuideActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, makeFragment())
                    .commit();
        }
    }
}
