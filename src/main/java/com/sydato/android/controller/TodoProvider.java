package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.TodoFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the to-do list's fragment, with its add and clear-completed items, in TodoActivity or
 * inside the guide container.
 */
public class TodoProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        TodoFragment fragment = new TodoFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
