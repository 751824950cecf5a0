package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the notes screen's fragment, with its add item, in NotesActivity or inside the guide
 * container.
 */
public class NotesProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        NotesFragment fragment = new NotesFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
