/*
 * Sits between SignUpView and a CredentialsInteractor. The view forwards provider taps and
 * e-mail/password submissions, and the interactor answers through the CredentialsPresenter
 * callbacks. The presenter turns those callbacks into error messages, loading changes, keyboard
 * focus, events and navigation. A needCreateUser flag, set once the account must be created, stops
 * later success callbacks from recording a login. setSignUpFlow should be called before a
 * submission so the metrics carry the flow.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;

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

import de.greenrobot.event.EventBus;

public class SignUpPresenter implements CredentialsPresenter {

    private CredentialsInteractor interactor;
    private SignUpView view;
    private SignUpMetrics.SignUpFlow signUpFlow;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics();
    /**
     * Becomes true in needCreateUser and is never reset in this class.
     */
    private boolean needCreateUser = false;
    private Activity activity;

    public SignUpPresenter(SignUpView view) {
        this.view = view;
        this.interactor = new CredentialsInteractor(
                view.getContext(),
                this,
                ApiUtil.newApi(view.getContext(), AccountApi.class),
                true);

        // The view's context must be an Activity; it is used to launch the password change screen.
        activity = (Activity) view.getContext();
    }

    /**
     * Emits a GuideUserLogin event only when a pending GuideUserSignup event and a current
     * provider both exist, copying the signup event's context property and adding the provider
     * name.
     */
    private void trackUserLogin() {
        TrackerEvent signupEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        Provider provider = interactor.getCurrentProvider();

        if ( signupEvent != null  && provider != null) {
            String context = signupEvent.getProperty("context");
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .addProperty("service_provider", provider.getProvider())
                    .addProperty("context", context)
                    .build()
            );
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE errorType, String message) {
        // A null type falls back to the raw message. NOT_AUTHORIZED and INVALID_CREDENTIALS show
        // the same string, and any unlisted type shows the given message.
        if (errorType != null) {
            switch (errorType) {
                case NETWORK_ERROR: {
                    view.showError(R.string.ERROR_CHECK_CONNECTION);
                    break;
                }
                case NOT_AUTHORIZED: {
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;
                }
                case INVALID_INPUT: {
                    view.showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
                    break;
                }
                case INVALID_CREDENTIALS: {
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;
                }
                default: {
                    view.showError(message);
                    break;
                }
            }
        } else {
            view.showError(message);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        // Each known format error shows its message and moves keyboard focus to the offending
        // field; any other type shows nothing.
        if (errorType == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
            view.focusEmail();
        } else if (errorType == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_WARNING));
            view.focusPassword();
        }
    }

    @Override
    public void credentialsReceived(String provider) {
        // Only a Facebook credential turns the loading indicator on here.
        if ("facebook".equals(provider)) {
            view.updateLoading(true);
        }
    }

    @Override
    public void credentialsSuccessful() {
        // Once a create-user result has arrived, success callbacks record neither the login event
        // nor the login metric.
        if (!needCreateUser) {
            trackUserLogin();
            signUpMetrics.onUserLoggedIn(signUpFlow);
        }
    }

    @Override
    public void needCreateUser(CreateUserData result) {
        needCreateUser = true;
        // The sticky post keeps the CreateUserData available to subscribers that register later.
        // It is posted before the plain event, so a handler reacting to NeedCreateUserEvent can
        // already read it.
        EventBus.getDefault().postSticky(result);
        EventBus.getDefault().post(new NeedCreateUserEvent());
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data response, String autoFill) {
        // Loading is cleared before leaving. The password change screen is wrapped in terms
        // agreement and always tagged with the e-mail flow.
        view.updateLoading(false);
        Intent resetPassword = InviteChangePasswordActivity.createIntent(activity, response, autoFill, SignUpMetrics.SignUpFlow.EMAIL);
        TermsAgreementActivity.start(activity, resetPassword, SignUpMetrics.SignUpFlow.EMAIL);
    }

    @Override
    public void updateData(Boolean loading) {
        view.updateLoading(loading);
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    public void onSelectSignUp(Provider provider, String email, String password) {
        // Uses whatever flow was last set, which is null if setSignUpFlow was never called.
        signUpMetrics.onCredentialsSubmitted(signUpFlow);
        interactor.submitCredentials(provider, email, password);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        this.signUpFlow = signUpFlow;
    }
}
