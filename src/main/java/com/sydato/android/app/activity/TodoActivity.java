package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sydato.android.controller.TodoProvider;

/**
 * The to-do list (GuideParams extras and the link's parameters), shown by the fragment
 * TodoProvider makes.
 */
public class TodoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new TodoProvider().createFragment(getIntent().getExtras());
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
