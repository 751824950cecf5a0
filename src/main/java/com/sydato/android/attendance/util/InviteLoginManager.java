/*
 * Adapts CredentialsInteractor's presenter callbacks into a smaller Listener for the invite login
 * flow. login submits the credentials through the interactor together with a GuidebookProvider.
 * The interactor's outcomes come back through the CredentialsPresenter methods here, which forward
 * password-change, authentication-failure, format-error and success results to the listener.
 * User-creation requests, received-provider notices and loading updates are ignored.
 */
package com.sydato.android.attendance.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.CredentialsInteractor;
import com.sydato.android.registration.CredentialsPresenter;
import com.sydato.models.ErrorResponse;

public class InviteLoginManager implements CredentialsPresenter {
    private final CredentialsInteractor interactor;
    private final GuidebookProvider guidebookProvider = new GuidebookProvider();
    private final Listener listener;

    public InviteLoginManager(Context ctx, @NonNull Listener listener, AccountApi accountApi) {
        // Passes itself as the presenter, so the interactor's results arrive in the methods below.
        interactor = new CredentialsInteractor(ctx, this, accountApi, false);
        this.listener = listener;
    }

    public void login(String username, String password) {
        interactor.submitCredentials(guidebookProvider, username, password);
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String resetTokenOrCode) {
        listener.onNeedPasswordChange(data, resetTokenOrCode);
    }

    /**
     * Left empty, so a sign-in that asks for a new user to be created produces no listener
     * callback.
     */
    @Override
    public void needCreateUser(CreateUserData createUserData) {

    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE errorResponse,
                                                String message) {
        listener.onLoginFailure(errorResponse, message);
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        listener.onCredentialsFormatError(errorType);
    }

    @Override
    public void credentialsReceived(String provider) {

    }

    @Override
    public void updateData(Boolean loading) {

    }

    @Override
    public void credentialsSuccessful() {
        listener.onLoginSuccess();
    }

    /**
     * InviteViewInteractor implements this interface and turns these four results into its own
     * screen-level callbacks.
     */
    public interface Listener {
        void onNeedPasswordChange(UserSignInResponse.Data data, String resetTokenOrCode);
        void onCredentialsFormatError(CredentialsInteractor.FORMAT_ERROR_TYPE errorType);
        void onLoginFailure(ErrorResponse.TYPE errorType, String errorMessage);
        void onLoginSuccess();
    }
}
