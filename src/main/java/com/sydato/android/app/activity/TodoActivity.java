package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.app.fragment.TodoFragment;

/**
 * The to-do list (a guide module's screen, opened with GuideParams extras and the link's "id"; its
 * feature fills it)
 */
public class TodoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TodoFragment fragment = new TodoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
