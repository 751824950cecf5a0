package com.sydato.android.registration;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.ErrorResponse;

/**
 * What a screen that signs in through CredentialsInteractor hears back.
 */
public interface CredentialsPresenter {

    void needPasswordChange(UserSignInResponse.Data data, String resetTokenOrCode);

    void needCreateUser(CreateUserData createUserData);

    void credentialsAuthenticationFailed(ErrorResponse.TYPE error, String message);

    void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error);

    void credentialsReceived(String provider);

    void updateData(Boolean loading);

    void credentialsSuccessful();

    /**
     * Posted by the profile screen's close button.
     */
    class BackEvent {
    }

    /**
     * Posted after the sticky CreateUserDataImpl, when the profile is still to be filled in.
     */
    class NeedCreateUserEvent {
    }
}
