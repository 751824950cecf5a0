/*
 * Drives the login screen. It takes user actions from LoginView, passes the chosen provider or the
 * typed credentials to a CredentialsInteractor, and gets the interactor's results back through the
 * CredentialsPresenter callbacks. The isSocialLogin flag is set by whichever sign-in path the user
 * picked last, and it decides whether later metrics are recorded under SOCIAL_MEDIA or
 * EXISTING_ACCOUNT. A successful login records analytics and then closes the view with RESULT_OK.
 * A failure becomes an error message on the view.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;

public class LoginPresenter implements CredentialsPresenter {

    /**
     * The view's context cast to Activity, used to launch TermsAgreementActivity when a password
     * change is required.
     */
    private Activity activity;
    private LoginView view;
    private CredentialsInteractor interactor;
    private SignUpMetrics signUpMetrics = new SignUpMetrics();
    /**
     * Set to true by onSelectProvider and to false by onSelectSignIn; credentialsReceived and
     * credentialsSuccessful read it to pick the metrics flow.
     */
    private boolean isSocialLogin = false;
    private LoginForPreviewView loginForPreviewView;

    /**
     * The interactor gets this presenter as its callback target and an AccountApi built from the
     * view's context. That context must be an Activity, or the cast throws ClassCastException.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        this.interactor = new CredentialsInteractor(view.getContext(), this, ApiUtil.newApi(view.getContext(), AccountApi.class), false);
        this.activity = (Activity) view.getContext();
    }

    /**
     * Wires the interactor the same way as the other constructor, with the LoginForPreviewView
     * supplying the context and activity.
     */
    public LoginPresenter(LoginForPreviewView loginForPreviewView) {
        this.loginForPreviewView = loginForPreviewView;
        this.interactor = new CredentialsInteractor(loginForPreviewView.getContext(), this, ApiUtil.newApi(loginForPreviewView.getContext(), AccountApi.class), false);
        this.activity = (Activity) loginForPreviewView.getContext();
    }

    /**
     * Reuses a "GuideUserLogin" event queued earlier through AnalyticsTrackerUtil if there is one,
     * otherwise builds a new one. It adds the provider name and, when non-empty, the view's login
     * context, then tracks the event.
     */
    private void trackUserLogin() {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        Provider currentProvider = interactor.getCurrentProvider();
        if (event == null) {
            event = new TrackerEventBuilder().setEvent("GuideUserLogin").build();
        }
        if (event != null) {
            if (currentProvider != null) {
                event.addProperty("service_provider", currentProvider.getProvider());
            }
            if (!TextUtils.isEmpty(view.getLoginContext())) {
                event.addProperty("context", view.getLoginContext());
            }
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The flow is counted only on a fresh start, so recreating the activity with saved state
        // does not record a second initiation.
        if (savedInstanceState == null) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    public void onSelectForgotPassword(String email) {
        // The typed email is passed along, and request code 20 is the same value handleResult
        // checks for.
        ResetPasswordActivity.startForResult((Activity) view.getContext(), email, 20);
    }

    public void onSelectProvider(Provider provider) {
        isSocialLogin = true;
        interactor.requestProviderCredentials(provider);
        signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
        // Facebook hides the loading overlay here; credentialsReceived shows it again once
        // Facebook credentials come back.
        if ("facebook".equals(provider.getProvider())) {
            view.updateLoading(false);
        }
    }

    public void onSelectSignIn(Provider provider, String email, String password) {
        isSocialLogin = false;
        interactor.submitCredentials(provider, email, password);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a non-OK result, is ignored. After a completed reset, the
        // login screen closes as cancelled because no login happened.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            view.closeView(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void needCreateUser(CreateUserData facebookUser) {
        view.showError(view.getContext().getString(R.string.ACCOUNT_DOES_NOT_EXIST));
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data userData, String password) {
        // Loading is hidden before leaving the screen. The password-change intent is handed to
        // TermsAgreementActivity, which is started with request code 19.
        view.updateLoading(false);

        Intent i = InviteChangePasswordActivity.createIntent(activity, userData, password, SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        TermsAgreementActivity.startForResult(activity, i, 19, SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error) {
        // Format error types other than EMAIL and PASSWORD show nothing.
        if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        }
        else if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void credentialsReceived(String providerName) {
        if ("facebook".equals(providerName)) {
            view.updateLoading(true);
        }
        if (isSocialLogin) {
            signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, providerName);
        }
        else {
            signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    @Override
    public void credentialsSuccessful() {
        trackUserLogin();

        if (isSocialLogin) {
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
        }
        else {
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }

        // Metrics and analytics are recorded before closeView, which finishes the activity.
        view.closeView(Activity.RESULT_OK);
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE error, String message) {
        // Only the error type chooses the text. NETWORK_ERROR shows the connection message,
        // INVALID_CREDENTIALS and NOT_AUTHORIZED show incorrect credentials, INVALID_INPUT shows
        // invalid input, and any other type, or null, shows the unknown error.
        if (null != error) {
            if (error == ErrorResponse.TYPE.NETWORK_ERROR) {
                view.showError(R.string.ERROR_CHECK_CONNECTION);
            }
            else if (error == ErrorResponse.TYPE.INVALID_CREDENTIALS || error == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                view.showError(R.string.INCORRECT_CREDENTIALS);
            }
            else if (error == ErrorResponse.TYPE.INVALID_INPUT) {
                view.showError(R.string.INVALID_INPUT);
            }
            else {
                view.showError(R.string.UNKNOWN_ERROR);
            }
        }
        else {
            view.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void updateData(Boolean isLoading) {
        view.updateLoading(isLoading);
    }
}
