/*
 * Manages the row of third-party sign-in buttons. It builds one provider object per supported
 * service, pairs each with a button found in this layout by the provider's button id, and keeps
 * two parallel lists, one of button wrappers and one of providers. initProviders creates
 * everything lazily, whether called from setListener or from the activity's post-create callback.
 * A later call does nothing while the list of button wrappers is non-empty. The host activity's
 * lifecycle is relayed to the Facebook UiLifecycleHelper, and the shared web-view wrapper is
 * marked destroyed when the activity is destroyed. setProviderViewEnabled enables, disables and
 * recolors a button by provider name.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.app.GoogleProviderWrapper;
import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.auth.ThirdPartyProvider;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.BaseProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;

import java.util.ArrayList;
import java.util.List;

public class ProviderContainerView extends LinearLayout {

    /**
     * providerViews and providers are filled together in the same order, and each holds only
     * providers whose button exists in this layout.
     */
    private final List<BaseProviderView> providerViews = new ArrayList<>();
    private final List<Provider> providers = new ArrayList<>();
    private GoogleProviderWrapper googleProvider;
    private FacebookProvider facebookProvider;
    private TwitterProvider twitterProvider;
    private LinkedInProvider linkedInProvider;
    private NonGatedSsoProvider nonGatedSsoProvider;
    private ThirdPartyProvider thirdPartyProvider;
    /**
     * Taken from FacebookProvider, so it stays null until initProviders runs. onPostCreate creates
     * it before calling onCreate on it.
     */
    private UiLifecycleHelper uiLifecycleHelper;
    private ObservableActivity activity;
    /**
     * One activity wrapper is shared by the Twitter and LinkedIn providers.
     */
    private WebViewBasedProvider.ActivityWrapper wrapper;

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // This must come before uiLifecycleHelper.onCreate, because initProviders is what
            // assigns the helper.
            initProviders();
            uiLifecycleHelper.onCreate(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            uiLifecycleHelper.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            uiLifecycleHelper.onPause();
        }

        @Override
        public void onDestroy() {
            // Marking the shared wrapper destroyed lets the providers built on it, Twitter and
            // LinkedIn, see that the activity is gone.
            wrapper.setDestroyed(true);
            uiLifecycleHelper.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            uiLifecycleHelper.onSaveInstanceState(outState);
            super.onSaveInstanceState(outState);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The editor preview has no ObservableActivity, so registration is skipped.
        if (isInEditMode()) {
            return;
        }

        this.activity = (ObservableActivity) context;
        activity.activityObservable.register(activityObserver);
    }

    /**
     * Returns true only on the call that builds the providers. The guard is an empty providerViews
     * list, so if none of the buttons are found, the next call builds everything again.
     */
    private boolean initProviders() {
        if (isInEditMode()) {
            return false;
        }
        if (providerViews.isEmpty()) {
            wrapper = new WebViewBasedProvider.ActivityWrapper(activity);
            facebookProvider = new FacebookProvider(activity);
            uiLifecycleHelper = facebookProvider.getUiLifecycleHelper();
            // The build setting for native Google login is read from the activity and passed to
            // the Google wrapper.
            googleProvider = new GoogleProviderWrapper(Build.isNativeGooglePlusLogin(activity), activity);
            twitterProvider = new TwitterProvider(wrapper);
            linkedInProvider = new LinkedInProvider(wrapper);
            nonGatedSsoProvider = new NonGatedSsoProvider(activity);
            thirdPartyProvider = new ThirdPartyProvider(activity);

            // The four social providers are added in a fixed order, followed by at most one extra
            // provider. Non-gated SSO takes precedence over custom auth when both client flags are
            // true.
            addProvider(facebookProvider);
            addProvider(googleProvider);
            addProvider(twitterProvider);
            addProvider(linkedInProvider);
            if (AccountUtil.isNonGatedSSOClient()) {
                addProvider(nonGatedSsoProvider);
            } else if (AccountUtil.isCustomAuthClient()) {
                addProvider(thirdPartyProvider);
            }
            return true;
        }
        return false;
    }

    private void addProvider(Provider provider) {
        // A provider whose button id is not found in this layout is skipped, so it is absent from
        // both lists.
        View button = findViewById(provider.getButtonId());
        if (null != button) {
            BaseProviderView baseProviderView = new BaseProviderView(provider, button);
            providerViews.add(baseProviderView);
            providers.add(provider);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    public List<Provider> getProviders() {
        // Returns the live internal list, not a copy.
        return providers;
    }

    public void setListener(LoginProviderViewListener listener) {
        // Initialising first means a caller that attaches a listener before post-create still
        // finds the button wrappers in place to receive it.
        initProviders();
        for (BaseProviderView baseProviderView : providerViews) {
            baseProviderView.setListener(listener);
        }
    }

    /**
     * Returns the first provider whose name equals providerName, or null if there is none.
     * providerName must not be null, because equals is called on it.
     */
    private Provider findProvider(String providerName) {
        Provider result = null;
        for (Provider provider : providers) {
            if (providerName.equals(provider.getProvider())) {
                result = provider;
                break;
            }
        }
        return result;
    }

    /**
     * For example, ("twitter", false) disables the button and tints it vendor_twitter_primary,
     * while ("twitter", true) enables it with the secondary icon color. An unknown name or a
     * missing button changes nothing.
     */
    public void setProviderViewEnabled(String providerName, boolean isEnabled) {
        Provider provider = findProvider(providerName);
        if (provider != null) {
            ImageView providerIV = (ImageView) findViewById(provider.getButtonId());
            if (providerIV != null) {
                providerIV.setEnabled(isEnabled);
                int colorResId = R.color.app_bgd_icon_secondary; // default color; vendor colors apply only to disabled providers listed below
                if (!isEnabled) {
                    if ("twitter".equals(providerName)) {
                        colorResId = R.color.vendor_twitter_primary;
                    }
                    else if ("facebook".equals(providerName)) {
                        colorResId = R.color.vendor_facebook_primary;
                    }
                    else if ("linkedin".equals(providerName)) {
                        colorResId = R.color.vendor_linkedin_primary;
                    }
                    else if ("google".equals(providerName)) {
                        colorResId = R.color.vendor_google_primary;
                    }
                }
                // SRC_IN replaces the icon's colors with the tint while keeping its alpha, so the
                // icon's shape is preserved.
                providerIV.setColorFilter(getResources().getColor(colorResId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

}
