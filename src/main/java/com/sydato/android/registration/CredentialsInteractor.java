/*
 * submitCredentials checks an e-mail and password pair locally before handing it on.
 * requestProviderCredentials asks a Provider, which answers through onCredentialsReceived,
 * onCancelled or onError. onCredentialsReceived builds a {"provider", "credentials"} body and runs
 * the sign-in through ApiRequestAsync. Its onStart turns the presenter's loading state on, and
 * each result path turns it off again. currentProvider remembers the provider of the latest
 * attempt for callers to read back.
 */
package com.sydato.android.registration;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Signs in with a provider's credentials (e-mail and password, or a sign-in service's token) and
 * tells the presenter how it went: signed in, an account still to be created (with what the
 * server already knows), a temporary password to change, or the error.
 */
public class CredentialsInteractor implements ProviderListener {

    /**
     * Tells the presenter which of the two form fields failed the local check.
     */
    public enum FORMAT_ERROR_TYPE {EMAIL, PASSWORD}

    /**
     * A letter, something other than a letter, no white space, at least 8 characters.
     */
    private static final String PASSWORD_RULES = "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";

    private final Context context;
    private final CredentialsPresenter presenter;
    private final AccountApi api;
    /**
     * A new password must follow the password rules; signing in only needs one.
     */
    private final boolean isSignUp;
    /**
     * Set before any check or request, so it names the latest attempt's provider even when that
     * attempt fails its format check.
     */
    private Provider currentProvider;

    public CredentialsInteractor(Context context, CredentialsPresenter presenter, AccountApi api, boolean isSignUp) {
        this.context = context.getApplicationContext();
        this.presenter = presenter;
        this.api = api;
        this.isSignUp = isSignUp;
    }

    public Provider getCurrentProvider() {
        return currentProvider;
    }

    public void submitCredentials(Provider provider, String email, String password) {
        currentProvider = provider;
        if (!AccountUtil.validateEmail(email)) {
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.EMAIL);
            return;
        }
        // On sign-up the password must match PASSWORD_RULES. "password1" passes: it has letters, a
        // digit and 9 characters. "password" fails with no non-letter, and "pass 123" fails on the
        // space. On sign-in any non-empty password passes.
        if (password == null || password.isEmpty() || (isSignUp && !password.matches(PASSWORD_RULES))) {
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.PASSWORD);
            return;
        }
        onCredentialsReceived(provider, new GuidebookCredentials(email, password));
    }

    public void requestProviderCredentials(Provider provider) {
        currentProvider = provider;
        // The provider reports back through this object's ProviderListener methods.
        provider.getCredentials(this);
    }

    @Override
    public void onCredentialsReceived(final Provider provider, final Credentials credentials) {
        presenter.credentialsReceived(provider.getProvider());
        final JsonObject body = new JsonObject();
        body.addProperty("provider", provider.getProvider());
        // The credentials text is parsed as JSON, so it is nested as an object rather than sent as
        // a quoted string.
        body.add("credentials", JsonParser.parseString(credentials.toQuery()));
        new ApiRequestAsync<UserSignInResponse>() {
            @Override
            protected ApiRequest<UserSignInResponse> getRequest() {
                return new ApiRequest<UserSignInResponse>() {
                    @Override
                    public UserSignInResponse execute(AccountApi api) {
                        return api.signIn(body);
                    }
                };
            }

            @Override
            protected void onStart() {
                presenter.updateData(true);
            }

            @Override
            protected void onSuccess(UserSignInResponse response) {
                UserSignInResponse.Data data = response.getData();
                // No local sign-in happens on this path. The presenter gets the data and, for an
                // e-mail and password sign-in, the password just used; any other credentials give
                // null.
                if (data.isPasswordChangeNeeded()) {
                    // The temporary password becomes the current one of the change.
                    presenter.updateData(false);
                    presenter.needPasswordChange(data, credentials instanceof GuidebookCredentials
                            ? ((GuidebookCredentials) credentials).getPassword() : null);
                    return;
                }
                // The app-wide sign-in step runs first, and the presenter hears of success only
                // after it returns.
                AppStateUtil.onUserSignedIn(data, context);
                presenter.updateData(false);
                presenter.credentialsSuccessful();
            }

            @Override
            protected void onError(ErrorResponse errorResponse) {
                // A "does not exist" reply is not a failure: the provider, credentials and the
                // server's data go to the presenter so an account can be created from them.
                if (errorResponse instanceof ErrorResponse.ErrorDoesNotExistData) {
                    CreateUserDataImpl createUserData = new CreateUserDataImpl();
                    createUserData.setProvider(provider);
                    createUserData.setCredentials(credentials);
                    createUserData.setData(((ErrorResponse.ErrorDoesNotExistData) errorResponse).getData());
                    presenter.updateData(false);
                    presenter.needCreateUser(createUserData);
                } else {
                    // Every result path switches loading off, matching the onStart call.
                    presenter.updateData(false);
                    presenter.credentialsAuthenticationFailed(errorResponse.getType(), errorResponse.getMessage());
                }
            }
        }.execute(api);
    }

    @Override
    public void onCancelled() {
        // A cancelled provider only ends the loading state, and no error is shown.
        presenter.updateData(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        // A provider's own error reaches the presenter through the same call a server rejection
        // uses.
        presenter.credentialsAuthenticationFailed(type, message);
    }
}
