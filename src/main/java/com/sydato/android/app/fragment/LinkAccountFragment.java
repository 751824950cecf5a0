/*
 * Offers Facebook, Twitter, LinkedIn and Google account linking through a LinkAccountFragmentView.
 * It finishes the hosting activity once the view reports a linked account. Facebook's
 * UiLifecycleHelper receives this fragment's create, resume, pause, save and destroy calls.
 * Activity results go to both that helper and the Google wrapper. Twitter and LinkedIn share one
 * ActivityWrapper, which is marked destroyed in onDestroy.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.app.GoogleProviderWrapper;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.view.LinkAccountFragmentView;
import com.sydato.android.view.Provider;
import com.sydato.persistence.buildType.Build;

import java.util.ArrayList;
import java.util.List;

public class LinkAccountFragment extends Fragment implements LinkAccountFragmentView.Listener {

    private UiLifecycleHelper uiLifecycleHelper;
    private FacebookProvider facebookProvider;
    private WebViewBasedProvider.ActivityWrapper wrapper;
    private GoogleProviderWrapper googleProviderWrapper;
    private LinkAccountFragmentView view;

    /**
     * The list order here is the order handed to the view. Twitter and LinkedIn providers are
     * rebuilt on each call, while the Facebook and Google ones are the instances kept in fields.
     */
    private List<Provider> makeProviders() {
        List<Provider> providers = new ArrayList<>();
        providers.add(facebookProvider);
        providers.add(new TwitterProvider(wrapper));
        providers.add(new LinkedInProvider(wrapper));
        providers.add(googleProviderWrapper);
        return providers;
    }

    @Override
    public void onAccountLinked() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers whatever its request code.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        googleProviderWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is recreated on every onCreate with the current activity.
        wrapper = new WebViewBasedProvider.ActivityWrapper(getActivity());
        // The null checks reuse providers that already exist. uiLifecycleHelper is taken from the
        // Facebook provider only when that provider is created, so the two always match.
        if (facebookProvider == null) {
            facebookProvider = new FacebookProvider(this);
            uiLifecycleHelper = facebookProvider.getUiLifecycleHelper();
        }
        if (googleProviderWrapper == null) {
            googleProviderWrapper = new GoogleProviderWrapper(Build.isNativeGooglePlusLogin(getActivity()), this,
                    getActivity());
        }

        // Called on every onCreate, and it requires the helper obtained above.
        uiLifecycleHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_linkaccount, container, false);
        view = new LinkAccountFragmentView(makeProviders(), inflater, root);
        view.setListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        // The shared wrapper is flagged destroyed before the Facebook helper is torn down.
        wrapper.setDestroyed(true);
        uiLifecycleHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }
}
