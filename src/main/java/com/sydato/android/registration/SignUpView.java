/*
 * Renders the e-mail and password sign-up form and hands user actions to a SignUpPresenter. The
 * constructor creates the presenter and registers an activity observer. Inflation then binds the
 * fields, and attachment creates the GuidebookProvider used for form submissions. Detaching
 * unregisters the observer and hides the keyboard. The presenter calls back into showError,
 * updateLoading and the focus methods. The host must forward onCreate and onSaveInstanceState for
 * typed credentials to survive recreation.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.SimpleTextWatcher;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;

public class SignUpView extends RelativeLayout implements GuidebookProviderView.GBPVListener, LoginProviderViewListener, View.OnFocusChangeListener, AppThemeThemeable {

    /**
     * Bundle keys written by onSaveInstanceState and read back by onCreate.
     */
    private static final String KEY_EMAIL = "signUpViewEmail";
    private static final String KEY_PASSWORD = "signUpViewPassword";

    private ObservableActivity activity;
    private TextInputEditText email;
    private TextInputEditText password;
    private TextInputLayout passwordInputLayout;
    private TextView title, subtitle;
    private View loading;
    private View content;
    private Snackbar currentSnackbar;

    /**
     * Registered in the constructor and unregistered in onDetachedFromWindow.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer();
    private SignUpPresenter presenter;

    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;

    public SignUpView(Context context, AttributeSet attr) {
        super(context, attr);

        // The cast requires the host context to be an ObservableActivity.
        activity = (ObservableActivity) context;
        presenter = new SignUpPresenter(this);

        activity.activityObservable.register(activityObserver);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    private void bindView() {
        ViewGroup container = findViewById(R.id.container);
        // The provider view is built inside the container and reports submit taps through its
        // GBPVListener, which setGBListener sets to this view.
        guidebookProviderView = new GuidebookProviderView(getContext(), container);
        content = findViewById(com.sydato.ui.R.id.content);
        loading = findViewById(R.id.loadingSignUp);
        email = findViewById(R.id.email_field);
        AccountUtil.attachEmailAutoCompleterAndAutoFill(email);
        password = findViewById(R.id.passwordField);
        password.setOnFocusChangeListener(this);
        // Each edit re-runs the password check, so the hint below the field stays current as the
        // user types.
        password.addTextChangedListener(passwordRegexWatcher);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.passwordInputLayout);
        title = findViewById(androidx.media.R.id.title);
        subtitle = findViewById(R.id.subtitle);
        findViewById(com.sydato.apps.viccc.android.R.id.close).setOnClickListener(view -> closeView(Activity.RESULT_CANCELED));

        // Must come after guidebookProviderView is created, because setGBListener dereferences it.
        setGBListener(this);
        passwordInputLayout.setErrorEnabled(true);
    }

    private void setupProviders() {
        // Created on attach, so submissions that reach onProviderActionClick rely on the view
        // already being attached.
        guidebookProvider = new GuidebookProvider();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setupProviders();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
    }

    public void closeView(int resultCode) {
        Activity activity = (Activity) getContext();
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    private SimpleTextWatcher passwordRegexWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            checkPasswordValidity(s);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        this.activity.activityObservable.unregister(activityObserver);
        // Hides the keyboard tied to the password field before the view leaves the window.
        KeyboardUtil.hideKeyboard(getContext(), password);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // Form submissions always go out with the GuidebookProvider; social providers arrive
        // through onClick instead.
        presenter.onSelectSignUp(guidebookProvider, email, password);
        KeyboardUtil.hideKeyboard(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        // A fresh start restores nothing. A missing key yields an empty string rather than null.
        if (savedInstanceState == null) return;

        email.setText(savedInstanceState.getString(KEY_EMAIL, ""));
        password.setText(savedInstanceState.getString(KEY_PASSWORD, ""));
    }

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // While the password has focus, the title shows the requirements and the subtitle appears.
        // INVISIBLE keeps the subtitle's space, so the layout does not shift when focus leaves.
        if (hasFocus) {
            title.setText(R.string.PASSWORD_REQUIREMENTS_TITLE);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.SIGN_UP_TO_GET_STARTED);
            subtitle.setVisibility(View.INVISIBLE);
        }
    }

    public void updateLoading(boolean loading) {
        if (loading) {
            content.setVisibility(View.VISIBLE);
            this.loading.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            this.loading.setVisibility(View.GONE);
        }
    }

    public void showError(String message) {
        // Any earlier snackbar is dismissed first, so at most one error is shown at a time.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void showError(@StringRes int strId) {
        showError(getResources().getString(strId));
    }

    public void hideError() {
        if (currentSnackbar == null) return;

        currentSnackbar.dismiss();
        currentSnackbar = null;
    }

    public void checkPasswordValidity(Editable editable) {
        // At least 8 characters, with a letter and a non-letter, and no whitespace
        final String PASSWORD_REGEX= "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";
        // For example, "abcdefg1" matches; "abcdefgh" fails for lack of a non-letter, "abc 12345"
        // fails on the space, and "ab1" is shorter than 8.
        boolean valid = editable.toString().matches(PASSWORD_REGEX);

        if (valid) {
            passwordInputLayout.setError(getResources().getString(R.string.PASSWORD_REQUIREMENTS_MET));
        } else {
            // A single-space error keeps the layout in its error state without message text while
            // the requirements are unmet.
            passwordInputLayout.setError(" ");
        }
    }

    public void focusEmail() {
        KeyboardUtil.showKeyboard(getContext(), email);
    }

    public void focusPassword() {
        KeyboardUtil.showKeyboard(getContext(), password);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        presenter.setSignUpFlow(signUpFlow);
    }

    /**
     * Both fields are stored as plain strings under the keys that onCreate reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_EMAIL, email.getText().toString());
        outState.putString(KEY_PASSWORD, password.getText().toString());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
