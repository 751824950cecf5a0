/*
 * Runs a sign-in through one Provider and turns the CredentialsInteractor's presenter callbacks
 * into Listener calls. startAuthentication asks the interactor for the provider's credentials. The
 * interactor then calls back into the CredentialsPresenter methods here, and each one forwards to
 * the listener. setAuthListener must come before startAuthentication, because every callback calls
 * the listener directly.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.CredentialsInteractor;
import com.sydato.android.registration.CredentialsPresenter;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;

/**
 * Signs in with one provider (Facebook, Google, ...) and reports the outcome to a Listener.
 */
public class ProviderAuthenticator implements CredentialsPresenter {

    /**
     * Receives each step and outcome of the sign-in, from loading state and received credentials
     * through to success, an account that still needs creating, a password change, or failure.
     */
    public interface Listener {
        void onNeedCreateUser(CreateUserData result);

        void onNeedPasswordChange(UserSignInResponse.Data response, String autoFill);

        void onFailure();

        void onSuccess(Provider provider);

        void onError(ErrorResponse result);

        void onLoading(boolean loading);

        void onCredentialsReceived(Provider provider);
    }

    private final Provider provider;
    /**
     * This object is passed to the interactor as its presenter, so the interactor's results come
     * back through the overrides below.
     */
    private final CredentialsInteractor interactor;
    private Listener listener;

    public ProviderAuthenticator(Context context, Provider provider) {
        this.provider = provider;
        this.interactor = new CredentialsInteractor(context, this, ApiUtil.newApi(context, AccountApi.class), false);
    }

    /**
     * Must not be null once callbacks can arrive, or the forwarding methods throw
     * NullPointerException.
     */
    public void setAuthListener(Listener listener) {
        this.listener = listener;
    }

    public void startAuthentication() {
        interactor.requestProviderCredentials(provider);
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String resetTokenOrCode) {
        // The reset token or code is passed on as the listener's autoFill value.
        listener.onNeedPasswordChange(data, resetTokenOrCode);
    }

    @Override
    public void needCreateUser(CreateUserData createUserData) {
        listener.onNeedCreateUser(createUserData);
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE error, String message) {
        // Loading is cleared before the failure is reported. A format failure below reports the
        // failure without touching the loading state.
        listener.onLoading(false);
        listener.onFailure();
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error) {
        listener.onFailure();
    }

    @Override
    public void credentialsReceived(String providerName) {
        // The provider name is ignored. The Provider this authenticator was built with is passed
        // on instead.
        listener.onCredentialsReceived(provider);
    }

    @Override
    public void updateData(Boolean loading) {
        // The Boolean is unboxed for the listener, so a null value would throw.
        listener.onLoading(loading);
    }

    @Override
    public void credentialsSuccessful() {
        listener.onSuccess(provider);
    }
}
