package com.sydato.attendees;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the attendees screen's fragment, with its refresh, search and avatar menu.
 */
public class AttendeesFragmentProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        AttendeesFragment fragment = new AttendeesFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
