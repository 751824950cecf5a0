/*
 * Returns an empty FrameLayout built from the inflater's context, with no layout resource.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The empty content of the guide screen when no menu item can be shown.
 */
public class PlaceholderFragment extends Fragment {

    private static final String KEY_GUIDE_ID = "guideId";

    /**
     * The guide id goes into the arguments, so it stays available if the fragment is recreated.
     */
    public static PlaceholderFragment create(int guideId) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_GUIDE_ID, guideId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
