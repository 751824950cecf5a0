/*
 * A mutable holder whose setters fill the three values returned by the CreateUserData getters.
 * Nothing is set at construction, so each getter returns null until its setter has run. setData is
 * the setter that backs getInitialData.
 */
package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * The CreateUserData handed between the sign-up screens as a sticky event.
 */
public class CreateUserDataImpl implements CreateUserData {
    private ErrorResponse.ErrorDoesNotExistData.InitialData data;
    private Provider provider;
    private Credentials credentials;

    @Override
    public ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData() {
        return data;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    public void setData(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        this.data = data;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
