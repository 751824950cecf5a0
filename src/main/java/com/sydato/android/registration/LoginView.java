/*
 * Implements the login screen as a FrameLayout that hosts the email form and the provider buttons
 * and forwards their clicks to a LoginPresenter it creates for itself. An observer registered with
 * the host ObservableActivity in the constructor, and unregistered on detach, relays activity
 * results and post-create to the presenter and closes the view on back press. The presenter calls
 * back into showError, updateLoading and closeView to show snackbars, toggle the loading overlay
 * and finish the activity with a result. The context must be an ObservableActivity.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * This view is responsible for handling user login and reset password.
 * The GuidebookProviderView handles guidebook (email/pass) login, while the ProviderContainerView
 * is responsible for all external providers (facebook, twitter, etc)
 */
public class LoginView extends FrameLayout implements GuidebookProviderView.GBPVListener, LoginProviderViewListener, AppThemeThemeable {

    /**
     * Created in the constructor, after the activity cast, so the context is known to be an
     * Activity by then.
     */
    private LoginPresenter presenter;

    private GuidebookProviderView guidebookProviderView;
    private ProviderContainerView providerContainer;
    private View forgotPasswordText;
    private GuidebookProvider guidebookProvider;
    private View loading;
    private View content;
    /**
     * A free-form label set by the host screen; the presenter attaches it as the "context"
     * property of the login analytics event.
     */
    private String loginContext;

    /**
     * Kept so that each new error dismisses the previous snackbar instead of stacking on top of
     * it.
     */
    private Snackbar currentSnackbar;
    private View moreOptionsHeaderContainer;
    private ObservableActivity activity;

    /**
     * Relays activity events into this view. Results let the presenter close the screen after a
     * password reset, post-create starts the login metrics, and back closes with RESULT_CANCELED
     * before the default handling runs.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            presenter.onCreate(savedInstanceState);
        }

        @Override
        public boolean onBackPressed() {
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }
    };

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor has no ObservableActivity, so the cast, the presenter and the
        // registration are skipped in edit mode.
        if (isInEditMode()) {
            return;
        }
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));

        // Throws ClassCastException if the view is inflated in an activity that is not an
        // ObservableActivity.
        this.activity = (ObservableActivity) context;
        presenter = new LoginPresenter(this);
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
        // Only the provider row and its header are hidden; the email and password form stays
        // available.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            //hide more options header and provider buttons if SSO (non gated) is enabled OR Custom Auth is configured
            providerContainer.setVisibility(GONE);
            moreOptionsHeaderContainer.setVisibility(GONE);
        }
    }

    private void bindView() {
        providerContainer = (ProviderContainerView) findViewById(R.id.provider_container);
        // bindView must assign these fields before setGBListener and the click listeners use them.
        guidebookProviderView = new GuidebookProviderView(getContext(), (ViewGroup) findViewById(R.id.container));
        content = findViewById(com.sydato.ui.R.id.content);
        loading = findViewById(R.id.loading_overlay_login);
        forgotPasswordText = findViewById(R.id.forgot_password);
        moreOptionsHeaderContainer = findViewById(R.id.moreOptionsHeaderContainer);
        forgotPasswordText.setOnClickListener(forgotPasswordListener);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        setGBListener(this);
    }

    public String getLoginContext() {
        return loginContext;
    }

    public void setLoginContext(String title) {
        loginContext = title;
    }

    private String getEmail() {
        return guidebookProviderView.getEmail();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after onFinishInflate has bound providerContainer. setListener on the container
        // also creates its providers if they do not exist yet.
        setupProviders();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops activity callbacks from reaching this view and the presenter after
        // detach.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    public void showError(String message) {
        // The overlay is hidden first so the user can correct the input and retry.
        updateLoading(false);

        if (null != currentSnackbar) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void showError(@StringRes int messageId) {
        showError(getContext().getResources().getString(messageId));
    }

    public void closeView(int result) {
        updateLoading(false);
        // Returns the activity's own launching intent as the result data, then finishes the
        // activity.
        activity.setResult(result, activity.getIntent());
        activity.finish();
    }

    public void updateLoading(boolean isLoading) {
        // The content stays visible in both states; only the overlay above it is toggled.
        if (isLoading) {
            content.setVisibility(VISIBLE);
            loading.setVisibility(VISIBLE);
        }
        else {
            content.setVisibility(VISIBLE);
            loading.setVisibility(GONE);
        }
    }

    private void setupProviders() {
        providerContainer.setListener(this);
        // The email and password provider passed with every form sign-in; it is recreated each
        // time the view is attached.
        guidebookProvider = new GuidebookProvider();
    }

    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onSelectForgotPassword(getEmail());
        }
    };

    // GuidebookProviderViewListener

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // Loading is shown before submitting. It is cleared later by an error, by closeView, or by
        // the interactor through updateData.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    // --- end GuidebookProviderViewListener

    // LoginProviderViewListener

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    // --- end LoginProviderViewListener

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
