package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.app.fragment.PoisFragment;

/**
 * A list of points of interest (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class PoisActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PoisFragment fragment = new PoisFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
