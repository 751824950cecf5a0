/*
 * Base for sign-in providers that authenticate in a browser tab and get back a verifier string.
 * getCredentials stores the listener and lets the subclass open the tab. The result arrives
 * through the SignInFragment.Listener callbacks. A non-empty verifier is exchanged for Credentials
 * on an io thread, and the outcome is delivered to the listener on the main thread.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import twitter4j.TwitterException;

public abstract class CustomTabBasedProvider implements Provider, SignInFragment.Listener {

    protected SignInFragment fragment;
    protected Activity activity;
    private ProviderListener listener;

    protected CustomTabBasedProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getCredentials(final ProviderListener listener) {
        this.listener = listener;
        // The listener is stored before the tab opens because onCancel, onError and
        // onVerifierReceived read this field, not the argument.
        showCustomTab(listener);
    }

    protected abstract void showCustomTab(ProviderListener listener);
    protected abstract String getAuthenticationUrl();
    /**
     * Subclasses run the blocking token exchange here; within this class it is called only from
     * onVerifierReceived, on an io scheduler thread.
     */
    protected abstract Credentials getCredentials(String verifier) throws RuntimeException, TwitterException;

    @Override
    public void onCancel() {
        listener.onCancelled();
    }

    @Override
    public void onError(String errorString) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, errorString);
    }

    @Override
    public void onVerifierReceived(String verifier) {
        if (!TextUtils.isEmpty(verifier)) {
            // Any exception thrown by getCredentials reaches the error callback as NETWORK_ERROR
            // with the exception's message.
            Single.fromCallable(() -> getCredentials(verifier))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    (Credentials credentials) -> listener.onCredentialsReceived(CustomTabBasedProvider.this, credentials),
                    e -> listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage())
                );
        } else {
            // An empty or null verifier is treated as a cancel.
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

}
