/*
 * Supplies only a layout; page loading and result handling come from WebViewSignInFragment.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;

/**
 * Twitter's sign-in page in a web-view dialog.
 */
public class TwitterSignInFragment extends WebViewSignInFragment {

    /**
     * Only "url" goes into the arguments, so "state" is null here. The dialog is shown at once
     * under a fixed tag and returned, so the caller can set a listener.
     */
    public static TwitterSignInFragment add(String url, FragmentManager fragmentManager) {
        TwitterSignInFragment dialog = new TwitterSignInFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "WebViewSignInFragment");
        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.view_twitter_login;
    }
}
