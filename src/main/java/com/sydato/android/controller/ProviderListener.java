/*
 * Receives how a provider's sign-in ended: credentials with their provider, a cancellation, or an
 * error of a given type.
 */
package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Hears how a provider's sign-in ended.
 */
public interface ProviderListener {
    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onCancelled();

    void onError(ErrorResponse.TYPE type, String message);
}
