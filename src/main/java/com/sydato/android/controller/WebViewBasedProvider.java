package com.sydato.android.controller;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A provider whose sign-in page opens in a web-view dialog. Preparing the page's address and
 * turning the page's verifier into credentials may use the network, so both run off the main
 * thread; nothing is shown once the hosting activity is destroyed.
 */
public abstract class WebViewBasedProvider implements Provider, SignInFragment.Listener {

    /**
     * The hosting activity, and whether it was destroyed meanwhile.
     */
    public static class ActivityWrapper {
        final Activity activity;
        private boolean destroyed;

        public ActivityWrapper(Activity activity) {
            this.activity = activity;
        }

        public void setDestroyed(boolean destroyed) {
            this.destroyed = destroyed;
        }
    }

    protected final ActivityWrapper wrapper;
    private ProviderListener listener;

    protected WebViewBasedProvider(ActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    protected abstract String getAuthenticationUrl() throws Exception;

    protected abstract Credentials getCredentials(String verifier) throws Exception;

    /**
     * Shows the sign-in page at url in the provider's dialog, reporting to this provider.
     */
    protected abstract SignInFragment showSignIn(String url, FragmentActivity activity);

    @Override
    public void getCredentials(final ProviderListener listener) {
        this.listener = listener;
        Single.fromCallable(this::getAuthenticationUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    if (!wrapper.destroyed) {
                        showSignIn(url, (FragmentActivity) wrapper.activity).setListener(this);
                    }
                }, e -> onError(e.getMessage()));
    }

    @Override
    public void onCancel() {
        listener.onCancelled();
    }

    @Override
    public void onError(String error) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, error);
    }

    @Override
    public void onVerifierReceived(final String verifier) {
        Single.fromCallable(() -> getCredentials(verifier))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(credentials -> listener.onCredentialsReceived(this, credentials),
                        e -> onError(e.getMessage()));
    }
}
