package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * What the profile screen needs to create an account: the provider, its credentials and the
 * profile data the server already knows.
 */
public interface CreateUserData {
    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();
    Provider getProvider();
    Credentials getCredentials();
}
