package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.app.fragment.RssFragment;

/**
 * An RSS feed (a guide module's screen, opened with GuideParams extras and the link's "id"; its
 * feature fills it)
 */
public class RssActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RssFragment fragment = new RssFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
