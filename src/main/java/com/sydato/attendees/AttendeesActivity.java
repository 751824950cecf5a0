package com.sydato.attendees;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.ObservableActivity;

/**
 * The guide's attendees, opened with GuideParams extras; its fragment comes from
 * AttendeesFragmentProvider. Rows cast their context to ObservableActivity.
 */
public class AttendeesActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees);

        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            Fragment fragment = new AttendeesFragmentProvider().createFragment(args);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.attendeesFragmentContainer, fragment).commit();
        }
    }
}
