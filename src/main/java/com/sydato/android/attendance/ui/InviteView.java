/*
 * Abstract layout that leads a user into an invite-only guide: email entry, a whitelist check, a
 * password for an existing or new account, then a check of the user's access. User actions go to
 * an InviteViewInteractor, which answers through the Listener callbacks here; each callback moves
 * the view between STATE values via setState, which rebuilds the controls from the state alone.
 * setGuide must run before setInitialState because it creates the interactor, and
 * setDownloadExtras chooses which space's guide set is searched for a downloaded copy. A forced
 * password change is handled by registering an observer on the host ObservableActivity for the
 * result.
 */
package com.sydato.android.attendance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.KeyboardUtil;
import com.sydato.util.StringUtil;

import de.greenrobot.event.EventBus;

public abstract class InviteView extends RelativeLayout implements InviteViewInteractor.Listener, AppThemeThemeable {

    /**
     * LOGGED_OUT and WRONG_ACCOUNT ask only for an email; EMAIL_ENTERED and
     * EMAIL_ENTERED_NEW_ACCOUNT add the password field, check mark and secondary action; LOGGED_IN
     * shows the loading overlay while the current user is checked.
     */
    public enum STATE {
        LOGGED_OUT, LOGGED_IN, WRONG_ACCOUNT, EMAIL_ENTERED, EMAIL_ENTERED_NEW_ACCOUNT
    }

    /**
     * Lets changePasswordObserver pick out the result of the terms and change-password flow from
     * other activity results.
     */
    private static final int CHANGE_PASSWORD_REQUEST_CODE = 408;

    /**
     * Tint for the check and close icons, read from resources in the constructor and applied in
     * onFinishInflate.
     */
    @ColorInt
    private int appBgdIconPrimary;
    private TextView title;
    private TextView message;
    private ComponentButton action;
    private TextView secondaryAction;
    private AppCompatEditText email;
    private AppCompatEditText password;
    private ProgressBar progressBar;
    private GuideIconView guideImage;
    private ImageView check;

    /**
     * Some layouts have no close view, so both uses are guarded by a null check.
     */
    @Nullable
    private ImageView close;
    private ComponentProgressIndeterminateOverlay loadingOverlay;
    private InviteViewInteractor interactor;
    protected HomeGuide guide;
    /**
     * Null until setState first runs; getMessage, getSecondaryActionText and onAction switch on
     * it, and switching on a null enum throws, so setInitialState or setState must come first.
     */
    protected STATE state = null;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics();
    /**
     * Defaults to GuideSet.get(); setDownloadExtras replaces it with a space-specific set, and
     * isGuideDownloaded looks the guide up here.
     */
    private GuideSet guideSet = GuideSet.get();
    /**
     * Kept so showError can dismiss the previous message before showing the next.
     */
    private Snackbar currentSnackbar = null;

    /**
     * Handed on to the fetch-details or download screen in onUserVerified.
     */
    protected DownloadExtras downloadExtras;

    /**
     * Registered only while the password-change flow runs: on the first result with
     * CHANGE_PASSWORD_REQUEST_CODE it unregisters itself, then verifies the now-signed-in user on
     * RESULT_OK or drops back to LOGGED_OUT on any other result, such as a cancel.
     */
    final private ActivityDelegate.Observer changePasswordObserver =
            new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == CHANGE_PASSWORD_REQUEST_CODE) {
                        // Unregistering before acting keeps a later result with the same code from
                        // re-running this branch.
                        activity.activityObservable.unregister(this);

                        if (resultCode == Activity.RESULT_OK) {
                            interactor.verifyUser(GlobalsUtil.CURRENT_USER);
                        } else {
                            setState(STATE.LOGGED_OUT);
                        }
                    }

                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };

    protected ObservableActivity activity;

    public InviteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews have no ObservableActivity, so the cast and color lookup are skipped
        // there.
        if(isInEditMode()) {
            activity = null;
            return;
        }

        // The hosting context must be an ObservableActivity; any other context fails this cast
        // with a ClassCastException.
        activity = (ObservableActivity) context;
        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
    }

    /**
     * CURRENT_USER must be non-null here; this is read only for the WRONG_ACCOUNT message.
     */
    private String getAccountEmail() {
        return GlobalsUtil.CURRENT_USER.getEmail();
    }

    /**
     * LOGGED_IN and EMAIL_ENTERED fall to the default and give an empty string; the wrong-account
     * string is a format pattern whose placeholder receives the signed-in email.
     */
    private String getMessage() {
        switch (state) {
            case LOGGED_OUT:
                return getResources().getString(getLoggedOutMessageRes());

            case WRONG_ACCOUNT:
                return String.format(getResources().getString(getWrongAccountMessageRes()), getAccountEmail());

            case EMAIL_ENTERED_NEW_ACCOUNT:
                return getResources().getString(getLoggedOutNewAccountMessageRes());
            default:
                return "";
        }
    }

    /**
     * @return the resource for the message to show in the logged out state
     */
    @StringRes
    protected abstract int getLoggedOutMessageRes();

    /**
     * @return the resource for the message to show in the logged out state where we know they
     * don't have an account
     */
    @StringRes
    protected abstract int getLoggedOutNewAccountMessageRes();

    /**
     * @return the resource for the message to show in the wrong account state
     */
    @StringRes
    protected abstract int getWrongAccountMessageRes();

    protected abstract boolean isGuide();

    /**
     * Called from onFinishInflate and every setState, so implementations must cope with a null
     * state.
     */
    protected abstract String getTitle();

    /**
     * Only the two password states get a hint; other states, where setState hides the field, get
     * an empty one.
     */
    private String getPasswordHint() {
        if(state == STATE.EMAIL_ENTERED) {
            return getResources().getString(R.string.PASSWORD);
        } else if(state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
            return getResources().getString(R.string.INVITE_PASSWORD_HINT_NEW_ACCOUNT);
        } else {
            return "";
        }
    }

    /**
     * Forgot-password for an existing account, resend-invite for a new one; empty in the states
     * where setState hides this control.
     */
    private String getSecondaryActionText() {
        switch (state) {
            case EMAIL_ENTERED:
                return getResources().getString(R.string.FORGOT_YOUR_PASSWORD);
            case EMAIL_ENTERED_NEW_ACCOUNT:
                return getResources().getString(R.string.RESEND_INVITE_EMAIL);
            default:
                return "";
        }
    }

    /**
     * Leaves either password state as soon as the email text really differs, so the next onAction
     * re-runs the whitelist check for the edited address instead of logging in with it; comparing
     * with lastText ignores callbacks that leave the text unchanged.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {

        private String lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Store the previous text so we can determine if we should do something about it later
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //The user changed the entered email. Go back to the logged out state, or to the
            //wrong account state if someone is signed in
            if ((state == STATE.EMAIL_ENTERED || state == STATE.EMAIL_ENTERED_NEW_ACCOUNT)
                    && !s.toString().equals(lastText)) {
                if (GlobalsUtil.CURRENT_USER == null) {
                    setState(STATE.LOGGED_OUT);
                } else {
                    setState(STATE.WRONG_ACCOUNT);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Shared by the email and password fields; only the Done key triggers onAction, and returning
     * true consumes it. In the password states setState turns the email field's key into Next, so
     * Done on the password field submits the login.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE) {

                onAction();

                return true;
            }

            return false;
        }
    };


    /**
     * Full-width overlay stretched from the top of the close view to the bottom of the space view,
     * sibling ids this layout must contain; AppInviteView overrides it to fill the whole view.
     */
    protected RelativeLayout.LayoutParams createLoadingLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.close);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.space);

        return layoutParams;
    }

    /**
     * Child views exist only after inflation, so lookups and listener wiring happen here rather
     * than in the constructor. The title set here comes from getTitle with state still null;
     * setGuide then replaces it with the guide name until the next setState.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        action = findViewById(R.id.action);
        secondaryAction = findViewById(R.id.secondaryAction);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        progressBar = findViewById(R.id.loading);
        check = findViewById(R.id.check);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        close = findViewById(R.id.close);
        guideImage  = findViewById(R.id.guideImage);

        if (close != null)
            close.setOnClickListener(view -> onClose());

        action.setOnClickListener(view -> onAction());

        secondaryAction.setOnClickListener(view -> onSecondaryAction());

        title.setText(getTitle());

        email.addTextChangedListener(emailTextWatcher);

        email.setOnEditorActionListener(editorActionListener);
        password.setOnEditorActionListener(editorActionListener);

        check.setColorFilter(appBgdIconPrimary);

        if (close != null)
            close.setColorFilter(appBgdIconPrimary);

        KeyboardUtil.showKeyboard(getContext(), email);
    }

    /**
     * Do an action based on the current state
     * - If logged out or on the wrong account, check the email is on the whitelist
     * - If an email was entered, log in with the entered credentials.
     */
    private void onAction() {

        // The keyboard is hidden in every state, including LOGGED_IN, which has no case below and
        // so does nothing while the user is being checked.
        KeyboardUtil.hideKeyboard(activity);

        switch (state) {
            case LOGGED_OUT:
                //Disable the button and show progress while the email is checked
                action.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                // setState hides this progress bar and re-enables the button again; each whitelist
                // callback calls setState.
                interactor.verifyEmailAddress(email.getText().toString());
                break;

            case WRONG_ACCOUNT:
                //Disable the button and show progress while the email is checked
                action.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                interactor.verifyEmailAddress(email.getText().toString());
                break;

            case EMAIL_ENTERED:
                action.setEnabled(false);
                // Login uses the full loading overlay instead of the inline progress bar;
                // onLoginFailed re-applies the state, which hides it.
                loadingOverlay.setLayoutParams(createLoadingLayoutParams());
                loadingOverlay.show();
                signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.INVITE);
                // Differs from the new-account branch only in the final false flag.
                interactor.login(email.getText().toString(), password.getText().toString(), false);
                break;

            case EMAIL_ENTERED_NEW_ACCOUNT:
                action.setEnabled(false);
                loadingOverlay.setLayoutParams(createLoadingLayoutParams());
                loadingOverlay.show();
                signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.INVITE);
                interactor.login(email.getText().toString(), password.getText().toString(), true);
                break;
        }
    }

    /**
     * The view does not close itself; it only posts the event on the default bus.
     */
    private void onClose() {
        EventBus.getDefault().post(new CloseGuideInviteEvent());
    }

    /**
     * Forgot-password opens the reset screen prefilled with the typed email; for a new account the
     * interactor resends the invite and reports back through the onResendInvite callbacks. Other
     * states do nothing, matching the hidden control.
     */
    private void onSecondaryAction() {
        if(state == STATE.EMAIL_ENTERED) {
            ResetPasswordActivity.startForResult(activity, email.getText().toString(), -1);
        } else if (state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
            interactor.resendInviteEmail(email.getText().toString());
        }
    }

    /**
     * Logging in does not grant access by itself: the now-current user is then passed to
     * verifyUser for the guide access check.
     */
    @Override
    public void onLoginSuccessful() {
        signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.INVITE);
        interactor.verifyUser(GlobalsUtil.CURRENT_USER);
    }

    /**
     * The observer is registered before the launch so the result, returned under
     * CHANGE_PASSWORD_REQUEST_CODE, reaches changePasswordObserver; the terms screen is started
     * with the change-password intent as an argument.
     */
    @Override
    public void onLoginSuccessfulChangePassword(UserSignInResponse.Data data, String passwordResetGuid) {
        activity.activityObservable.register(changePasswordObserver);

        Intent changePasswordIntent = InviteChangePasswordActivity.createIntent(activity, data, passwordResetGuid, SignUpMetrics.SignUpFlow.INVITE);

        TermsAgreementActivity.startForResult(
                activity,
                changePasswordIntent,
                CHANGE_PASSWORD_REQUEST_CODE, SignUpMetrics.SignUpFlow.INVITE);
    }

    /**
     * setState(state) re-applies the current state, hiding the overlay and re-enabling the action
     * while keeping the typed email and password.
     */
    @Override
    public void onLoginFailed() {
        setState(state);
        showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
    }

    /**
     * Success messages also go through showError, which only shows a snackbar.
     */
    @Override
    public void onResendInviteSuccess() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_SUCCESS);
    }

    @Override
    public void onResendInviteBadData() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_BAD_DATA);
    }

    @Override
    public void onResendInviteUnknownFailure() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE);
    }

    /**
     * Shows the same message as the unknown-failure case.
     */
    @Override
    public void onResendInviteFailure() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE);
    }

    /**
     * The host activity is finished first and then used as the context to start the next screen.
     * For example, a guide with no copy in guideSet and an empty product identifier goes to the
     * details fetch with downloadExtras.
     */
    @Override
    public void onUserVerified() {
        activity.finish();

        if (isGuideDownloaded()) {
            ContainerActivity.start(activity, guide.getId());
        } else if (StringUtil.isEmpty(guide.getProductIdentifier())) {
            //Guide is not downloaded and has no product identifier: fetch its details first
            Intent fetchGuideDetailsIntent =
                    FetchGuideDetailsActivity.Companion.makeIntent(activity, guide.getId(), downloadExtras);
            activity.startActivity(fetchGuideDetailsIntent);
        } else {
            //Guide has a product identifier: go to the download screen
            Intent downloadGuideIntent =
                    DownloadGuideActivity.Companion.makeIntent(activity, guide, downloadExtras);
            activity.startActivity(downloadGuideIntent);
        }
    }

    /**
     * Re-applying the state hides the progress bar and re-enables the button so the user can
     * correct the address.
     */
    @Override
    public void onUserNotOnWhitelist() {
        showError(R.string.INVITE_VIEW_USER_NOT_ON_WHITELIST);
        setState(state);
    }

    /**
     * Acknowledging the dialog finishes the host activity, leaving the invite flow altogether.
     */
    @Override
    public void onUserVerificationError() {
        new AlertDialog.Builder(getContext())
                        .setMessage(R.string.UNABLE_TO_VERIFY_GUIDE_ACCESS)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        }).show();
    }

    /**
     * True shows the new-account hint and resend-invite link; false shows the sign-in password
     * hint and forgot-password link, with the message hidden.
     */
    @Override
    public void onUserOnWhitelist(boolean isNewAccount) {
        setState( isNewAccount ? STATE.EMAIL_ENTERED_NEW_ACCOUNT : STATE.EMAIL_ENTERED);
    }

    /**
     * The signed-in user lacks access, so the view asks for another email and names the current
     * account; this and a logged-out start are the only places the sign-up flow is counted as
     * begun.
     */
    @Override
    public void onUserNotVerified() {
        setState(STATE.WRONG_ACCOUNT);
        signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.INVITE);
    }

    @Override
    public void onUserWhitelistBadData() {
        showError(R.string.INVITE_VIEW_WHITELIST_BAD_DATA);
        setState(state);
    }

    @Override
    public void onUserWhitelistUnknownError() {
        showError(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
        setState(state);
    }

    /**
     * Does the application have this guide downloaded?
     * @return true if the app has it downloaded. False otherwise.
     */
    private boolean isGuideDownloaded() {
        // Requires setGuide first; the lookup uses whichever guide set setDownloadExtras chose, or
        // GuideSet.get() by default.
        return guideSet.getDownloadedWithId(guide.getId()) != null;
    }

    /**
     * Must run before setInitialState or any action, because it creates the interactor they use;
     * each call builds a new interactor bound to this guide's id. A non-empty raw icon is shown
     * without a frame, otherwise the regular icon is framed.
     */
    public void setGuide(HomeGuide guide) {
        this.guide = guide;
        this.title.setText(guide.getName());

        this.interactor = new InviteViewInteractor(
                getContext(),
                RetrofitProvider.newBuilderApi(AttendanceApi.class),
                ApiUtil.newApi(getContext(), AccountApi.class),
                this,
                GuideAccessManager.get(),
                guide.getId()
        );

        ImageSet guideIcon;
        if(guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            guideIcon = guide.getIconRaw();
            guideImage.setImageHasFrame(false);
        } else {
            guideIcon = guide.getIcon();
            guideImage.setImageHasFrame(true);
        }

        guideImage.setImageSet(guideIcon);
    }

    public void setDownloadExtras(DownloadExtras downloadExtras) {
        this.downloadExtras = downloadExtras;
        // downloadExtras must be non-null; a preferred space selects that space's guide set,
        // otherwise the current space from SpacesManager is used.
        if (downloadExtras.getPreferredSpace() != null) {
            this.guideSet = GuideSet.forSpace(downloadExtras.getPreferredSpace());
        } else {
            this.guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        }
    }

    /**
     * Set the first state on the view. Based on the account state and other data we have, throw
     * the user into the proper state
     */
    public void setInitialState() {
        // With a signed-in user the LOGGED_IN overlay stays up while verifyUser runs and its
        // callback moves the view on.
        if(GlobalsUtil.CURRENT_USER == null) {
            setState(STATE.LOGGED_OUT);
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.INVITE);
        } else {
            setState(STATE.LOGGED_IN);
            interactor.verifyUser(GlobalsUtil.CURRENT_USER);
        }

    }

    /**
     * Set the state of the invite view.
     * @param state The state the view should be set to.
     */
    public void setState(STATE state) {
        // Rebuilds every control from the state alone, which is why callbacks call setState(state)
        // to clear progress and re-enable the action without changing step.
        this.state = state;

        // LOGGED_IN is the only state that shows the overlay.
        if(this.state == STATE.LOGGED_IN) {
            loadingOverlay.show();
        } else {
            loadingOverlay.hide();
        }

        //Position the loading overlay
        loadingOverlay.setLayoutParams(createLoadingLayoutParams());

        //Depending on state set the next input data
        email.setImeOptions(
                (this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED)
                ? EditorInfo.IME_ACTION_NEXT
                : EditorInfo.IME_ACTION_DONE);
        progressBar.setVisibility(View.GONE);
        password.setVisibility(
                (this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED)
                ? View.VISIBLE
                : View.GONE);
        check.setVisibility(
                (this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED)
                ? View.VISIBLE
                : View.GONE);
        title.setText(getTitle());
        password.setHint(getPasswordHint());
        // The message is hidden only for EMAIL_ENTERED; LOGGED_IN keeps it visible with empty
        // text.
        message.setVisibility(this.state == STATE.EMAIL_ENTERED ? GONE : VISIBLE);
        message.setText(getMessage());
        // Undoes the disable done in onAction for every outcome that reaches setState.
        action.setEnabled(true);
        secondaryAction.setVisibility(
                (this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED)
                ? View.VISIBLE
                : View.GONE);
        secondaryAction.setText(getSecondaryActionText());
    }

    /**
     * Create a snackbar message from an error
     * @param message The message
     */
    private void showError(@StringRes int message) {
        showError(getContext().getString(message));
    }

    /**
     * Create a snackbar message from a string
     * @param message The message as a String
     */
    private void showError(String message) {

        // Only one snackbar shows at a time: a newer message dismisses the older one.
        if(currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(this, message, 0);
        currentSnackbar.show();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the stored tint changes; the check and close icons keep the color applied in
        // onFinishInflate.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
    }
}
