/*
 * Builds the sign-up choice screen, where the user picks a social provider, a custom
 * single-sign-on provider, e-mail sign-up, or the existing-account login link. After inflation,
 * bindView wires every button and decides whether the standard providers or the single custom
 * provider container is shown. Tapping a provider creates a ProviderAuthenticator whose listener
 * drives the loading overlay, the metrics calls, the hand-off to terms agreement for new users,
 * and finishing the activity on success. The host context must be both an ObservableActivity and a
 * SignUpForkActivity, because several calls cast it.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingMetricsProcessor;
import com.sydato.android.app.activity.onboarding.OnboardingViewState;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.SignUpMetrics.SignUpFlow;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

public class SignUpForkView extends RelativeLayout implements OnboardingViewState, AppThemeThemeable {

    /**
     * One request code shared by the login screen launch and the terms agreement launch, so
     * results from both flows arrive under the value 10.
     */
    private static final int REQUEST_CODE = 10;
    /**
     * Created in bindView; the auth listener callbacks use it, so they rely on binding having
     * already happened.
     */
    private OnboardingMetricsProcessor metricsProcessor;
    /**
     * Replaced on every provider tap; the field keeps the latest authenticator referenced while
     * its authentication runs.
     */
    private ProviderAuthenticator providerAuthenticator;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics();

    @Override
    public int getCurrentScreenIndex() {
        // Reports this view as screen index 0 of the onboarding flow.
        return 0;
    }

    private View moreOptionsHeaderContainer;
    private ProviderContainerView facebookProviderContainer;
    private ProviderContainerView otherProvidersContainer;
    private ProviderContainerView customProviderContainer;
    private View loadingOverlay;

    public SignUpForkView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Runs from onFinishInflate, once the child views exist, so every findViewById here can
     * resolve its child.
     */
    private void bindView() {
        facebookProviderContainer = findViewById(R.id.facebookProvider);
        otherProvidersContainer = findViewById(R.id.other_providers_container);
        customProviderContainer = findViewById(R.id.customProvider);
        moreOptionsHeaderContainer = findViewById(R.id.moreOptionsHeaderContainer);

        // All three containers share one listener, so any provider tap follows the same
        // authentication path.
        facebookProviderContainer.setListener(loginProviderViewListener);
        otherProvidersContainer.setListener(loginProviderViewListener);
        customProviderContainer.setListener(loginProviderViewListener);

        loadingOverlay = findViewById(com.sydato.apps.viccc.android.R.id.loadingOverlay);
        // Cast throws ClassCastException unless the host activity is an ObservableActivity.
        metricsProcessor = new OnboardingMetricsProcessor(this, (ObservableActivity) getContext());


        findViewById(com.sydato.apps.viccc.android.R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        findViewById(R.id.providerAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail flow is recorded in metrics before the sign-up screen is launched.
                signUpMetrics.onFlowInitiated(SignUpFlow.EMAIL);
                // Request code for the e-mail sign up screen
                SignUpActivity.startForResult(getActivity(), 647);
            }
        });


        findViewById(R.id.linkText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login context from the host activity is passed on to the login screen only
                // when it is non-null.
                String loginActivityReferrer = getActivity().getLoginContext();

                if (loginActivityReferrer == null) {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE);
                } else {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE, loginActivityReferrer);
                }
            }
        });

        // For single-sign-on or custom-auth clients, the standard providers and their header are
        // hidden and only the custom provider is shown, labelled with the current space's login
        // display name.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            facebookProviderContainer.setVisibility(GONE);
            otherProvidersContainer.setVisibility(GONE);
            moreOptionsHeaderContainer.setVisibility(GONE);
            customProviderContainer.setVisibility(VISIBLE);

            AppCompatButton customProviderButton = findViewById(R.id.customProviderButton);
            String loginDisplayName = SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
            customProviderButton.setText(getResources().getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON, loginDisplayName));

            ImageSetImageView customProviderImageView = findViewById(R.id.customProviderButtonIcon);
            Space activeSpace = SpacesManager.get().getCurrentSpace();
            // When the space has a login icon, it is tinted with the primary button text colour;
            // otherwise the icon view is hidden and the button shows only its text.
            if (activeSpace.hasLoginIcon()) {
                customProviderImageView.setImageSet(activeSpace.getLoginIcon());
                customProviderImageView.setImageTintList(ColorStateList.valueOf(
                    AppThemeUtil.getColor(getContext(), R.color.button_primary_text))
                );
            } else {
                customProviderImageView.setVisibility(GONE);
            }
        } else {
            customProviderContainer.setVisibility(GONE);
        }
    }

    /**
     * Cast throws unless the host is a SignUpForkActivity; the e-mail and login buttons depend on
     * it.
     */
    private SignUpForkActivity getActivity() {
        return (SignUpForkActivity) getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview skips binding, because binding casts the context to activity
        // types.
        if (isInEditMode()) {
            return;
        }

        bindView();
    }

    private LoginProviderViewListener loginProviderViewListener = new LoginProviderViewListener() {
        @Override
        public void onClick(Provider provider) {
            // Only names in the fixed social list start the social-media metrics flow; any other
            // provider, such as the custom one, still authenticates but records no flow.
            if (matchesAppSocialProviders(provider.getProvider())) {
                signUpMetrics.onFlowInitiated(SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
            }

            // A fresh authenticator is made for each tap and given the shared listener before
            // authentication starts.
            providerAuthenticator = new ProviderAuthenticator(getContext(), provider);
            providerAuthenticator.setAuthListener(providerAuthListener);
            providerAuthenticator.startAuthentication();
        }
    };

    private boolean matchesAppSocialProviders(String providerName) {
        return "facebook".equals(providerName) ||
            "google".equals(providerName) ||
            "google".equals(providerName) ||
            "twitter".equals(providerName) ||
            "linkedin".equals(providerName);
    }

    private ProviderAuthenticator.Listener providerAuthListener = new ProviderAuthenticator.Listener() {
        @Override
        public void onNeedCreateUser(CreateUserData result) {
            // Only runs when the result carries a provider. The user is then sent to terms
            // agreement, which wraps the intent for completing user creation and returns under
            // REQUEST_CODE.
            if (result.getProvider() != null) {
                metricsProcessor.enqueueTrackDirectFacebookSignUp();
                Intent terms = CompleteCreateUserActivity.makeIntent(getContext(), result, SignUpFlow.SOCIAL_MEDIA);
                TermsAgreementActivity.startForResult(((Activity) getContext()), terms, REQUEST_CODE, SignUpFlow.SOCIAL_MEDIA);
            }
        }

        @Override
        public void onNeedPasswordChange(UserSignInResponse.Data response, String autoFill) {

        }

        @Override
        public void onFailure() {
            // Failure clears queued onboarding metrics, such as the one enqueued in
            // onNeedCreateUser.
            metricsProcessor.clear();
        }

        @Override
        public void onSuccess(Provider provider) {
            // A null provider is tolerated here. Only a Facebook provider triggers the direct
            // registration tracking.
            if (provider != null && "facebook".equals(provider.getProvider())) {
                metricsProcessor.trackDirectFacebookRegistration();
            }
            // On success, the login is recorded and the host activity finishes without setting a
            // result.
            signUpMetrics.onUserLoggedIn(SignUpFlow.SOCIAL_MEDIA);
            ((Activity) getContext()).finish();
        }

        @Override
        public void onError(ErrorResponse result) {

        }

        @Override
        public void onLoading(boolean loading) {
            toggleLoading(loading);
        }

        @Override
        public void onCredentialsReceived(Provider provider) {
            signUpMetrics.onCredentialsSubmitted(SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
        }
    };

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Covers the screen while the authenticator reports loading and hides it again when loading
     * ends.
     */
    private void toggleLoading(boolean loading) {
        loadingOverlay.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Returns the activity's own launching intent as result data with the given code; the close
     * button passes RESULT_CANCELED.
     */
    public void closeView(int resultCode) {
        Activity activity = (Activity) getContext();

        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }
}
