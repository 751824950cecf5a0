package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes a session's details fragment, in EventDetailsActivity or inside the guide container.
 */
public class EventProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new EventDetailsFragment();
    }
}
