/*
 * Implements CredentialsPresenter for a login shown before a guide preview. Sign-in requests go to
 * a CredentialsInteractor built with an AccountApi client, and the outcomes arrive here as error
 * messages, loading changes, a password-change demand or success. On success it tracks a login
 * event, opens the guide at the view's launch string with a slide-up animation and closes the
 * login view. A needed password change goes through the terms-agreement screen with request code
 * 19; needCreateUser and credentialsReceived do nothing.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;
import com.sydato.util.router.UriLauncher;

public class LoginForPreviewPresenter implements CredentialsPresenter {

    private LoginForPreviewView loginForPreviewView;
    private CredentialsInteractor interactor;
    private Activity activity;

    public LoginForPreviewPresenter(LoginForPreviewView loginForPreviewView) {
        this.loginForPreviewView = loginForPreviewView;

        this.interactor = new CredentialsInteractor(loginForPreviewView.getContext(), this, ApiUtil.newApi(loginForPreviewView.getContext(), AccountApi.class), false);
        // Throws ClassCastException unless the view's context is an Activity.
        this.activity = (Activity)loginForPreviewView.getContext();
    }

    /**
     * Builds a new event rather than dequeuing one, and sends it only when a provider is known,
     * tagged with the guide_preview_login context.
     */
    private void trackUserLogin() {

        TrackerEventBuilder mEventBuilder = new TrackerEventBuilder().setEvent("GuideUserLogin");

        TrackerEvent mTrackerEvent = mEventBuilder.build();

        Provider provider = interactor.getCurrentProvider();

        if (mTrackerEvent != null && provider != null) {

            mTrackerEvent.addProperty("service_provider", provider.getProvider());
            mTrackerEvent.addProperty("context", "guide_preview_login");

            AnalyticsTrackerUtil.trackEvent(mTrackerEvent);


        }

    }

    /**
     * Maps error types to messages: network errors ask to check the connection, invalid
     * credentials and not-authorized share one message, and a null or unlisted type shows
     * UNKNOWN_ERROR.
     */
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE error, String message) {

        if (error != null) {

            if (error == ErrorResponse.TYPE.NETWORK_ERROR) {

                loginForPreviewView.showError(R.string.ERROR_CHECK_CONNECTION);

            } else if (error == ErrorResponse.TYPE.INVALID_CREDENTIALS || error == ErrorResponse.TYPE.NOT_AUTHORIZED) {

                loginForPreviewView.showError(R.string.INCORRECT_CREDENTIALS);

            } else if(error == ErrorResponse.TYPE.INVALID_INPUT) {

                loginForPreviewView.showError(R.string.INVALID_INPUT);

            } else {

                loginForPreviewView.showError(R.string.UNKNOWN_ERROR);

            }

        } else {

            loginForPreviewView.showError(R.string.UNKNOWN_ERROR);

        }

    }

    /**
     * Only e-mail and password format errors show a message; other types show nothing.
     */
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error) {

        if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {

            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.BAD_EMAIL_FORMAT));

        } else if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {

            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));

        }

    }

    public void credentialsSuccessful() {

        trackUserLogin();
        launchGuide(Activity.RESULT_OK);

    }

    /**
     * Only request 20 with RESULT_OK opens the guide, and the view is then closed with
     * RESULT_CANCELED rather than RESULT_OK.
     */
    public void handleResult(int requestCode, int resultCode) {
        if (requestCode == 20
                && resultCode == Activity.RESULT_OK) {
            launchGuide(Activity.RESULT_CANCELED);
        }
    }

    /**
     * The guide starts before the view closes, so it slides in from the bottom while the login
     * screen holds; resultCode is passed straight to closeView.
     */
    public void launchGuide(int resultCode) {
        Context context = loginForPreviewView.getContext();
        Intent intent = UriLauncher.getIntent(loginForPreviewView.getLaunchString(), context);
        ActivityOptionsCompat animation = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_in_from_bottom, R.anim.hold);
        final Bundle animationBundle = animation.toBundle();
        ContextCompat.startActivity(loginForPreviewView.getActivity(), intent, animationBundle);
        loginForPreviewView.closeView(resultCode);
    }

    public void needPasswordChange(UserSignInResponse.Data initialData, String email) {
        // Hides the progress indicator before leaving this screen.
        loginForPreviewView.updateLoading(false);
        // The change-password intent is wrapped in the terms-agreement screen, which is started
        // for request 19 with metrics set to IGNORE.
        Intent intent = InviteChangePasswordActivity.createIntent(activity, initialData, email, SignUpMetrics.SignUpFlow.IGNORE);
        TermsAgreementActivity.startForResult(activity, intent,
                19, SignUpMetrics.SignUpFlow.IGNORE);
    }

    public void needCreateUser(CreateUserData data) {

    }

    public void onSelectProvider(Provider provider) {

        interactor.requestProviderCredentials(provider);

    }

    public void onSelectSignIn(Provider provider, String email, String password) {

        interactor.submitCredentials(provider, email, password);

    }

    /**
     * isLoading is unboxed, so it must not be null.
     */
    public void updateData(Boolean isLoading) {

        loginForPreviewView.updateLoading(isLoading);

    }

    public void credentialsReceived(String provider) {
    }
}
