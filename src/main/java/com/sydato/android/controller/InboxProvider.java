package com.sydato.android.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Makes the inbox screen's fragment (arguments "i", the inbox, and optionally "m", a message to
 * open), in InboxActivity or inside the guide container.
 */
public class InboxProvider implements FragmentResolver.FragmentProvider {

    @Override
    public Fragment createFragment(Bundle args) {
        return new InboxFragment();
    }
}
