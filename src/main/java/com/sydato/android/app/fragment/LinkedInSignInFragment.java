/*
 * Web-view sign-in dialog using the LinkedIn login layout. add builds it with its arguments, shows
 * it under the fixed tag "WebViewSignInFragment" and returns it.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;

public class LinkedInSignInFragment extends WebViewSignInFragment {

    public static LinkedInSignInFragment add(
        String url,
        FragmentManager fragmentManager,
        String tag
    ) {

        LinkedInSignInFragment dialog = new LinkedInSignInFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        // The caller's tag is passed as the "state" argument, not as the fragment's tag.
        args.putString("state", tag);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "WebViewSignInFragment");
        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_linkedin_login;
    }
}
