package com.sydato.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.GoogleCustomTabProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;

/**
 * The Google provider of the login and link screens. Native sign-in through Play services is not
 * part of this build (Build.isNativeGooglePlusLogin is off), so sign-in goes through the browser
 * (GoogleCustomTabProvider), whose result reaches it through the ObservableActivity.
 */
public class GoogleProviderWrapper implements Provider {

    private final Provider provider;

    public GoogleProviderWrapper(boolean nativeLogin, Activity activity) {
        provider = new GoogleCustomTabProvider(activity);
    }

    public GoogleProviderWrapper(boolean nativeLogin, Fragment fragment, Activity activity) {
        this(nativeLogin, activity);
    }

    /**
     * The browser sign-in hears its result from the activity's observable, so a fragment has
     * nothing to pass on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        provider.getCredentials(listener);
    }

    @Override
    public int getButtonId() {
        return provider.getButtonId();
    }

    @Override
    public void setIcon(ImageView imageView) {
        provider.setIcon(imageView);
    }

    @Override
    public String getTitle() {
        return provider.getTitle();
    }

    @Override
    public String getProvider() {
        return provider.getProvider();
    }

    @Override
    public String getDescriptionString(Context context) {
        return provider.getDescriptionString(context);
    }
}
