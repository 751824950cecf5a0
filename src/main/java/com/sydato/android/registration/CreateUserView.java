/*
 * Custom RelativeLayout for the profile-completion form: after inflation it binds the header,
 * avatar, input fields, submit button and progress bar, and hands each user action to the
 * CreateUserPresenter it creates. It must be inflated in an ObservableActivity, because the
 * constructor casts its context and registers an observer for activity and permission results,
 * which onDetachedFromWindow unregisters. An avatar tap asks for storage permission and then
 * camera permission, and repeats itself when a grant arrives, before it opens the image picker.
 * The presenter drives it back through the public setters, showError, updateLoading and closeView.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.model.Credentials;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

public class CreateUserView extends RelativeLayout implements
        View.OnClickListener,
        AppThemeThemeable {

    private CreateUserInputFieldsView inputFieldsContainer;

    private TextView headerTitle;
    private TextView headerSubtitle;
    private ImageView avatarView;
    /**
     * Kept from setInputCredentials.
     */
    private Credentials mCredentials;
    private View submit;
    /**
     * Kept so that a new error dismisses the one still showing.
     */
    private Snackbar currentSnackbar;
    private View progressBar;
    /**
     * Left null in the layout editor.
     */
    private ObservableActivity activity;
    private final CreateUserPresenter presenter;

    /**
     * Asks for one permission per tap, storage before camera; with storage granted and camera not,
     * the tap requests the camera. Only when both are held does the presenter open the image
     * picker.
     */
    private final View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!PermissionsUtil.hasReadStoragePermission(getContext())) {

                PermissionsUtil.showReadExternalStoragePermission(activity);

            } else if (!PermissionsUtil.hasCameraPermission(getContext())) {

                PermissionsUtil.showCameraRequest(activity);

            } else {

                presenter.onSelectAvatar();
            }

        }
    };
    private final View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            presenter.back();

        }
    };
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            // Forwarded so the image editor receives pick and crop results; super then supplies
            // the return value.
            presenter.onReceiveActivityResult(requestCode, resultCode, data);

            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                // 10: storage permission request, 30: camera permission request
                if (requestCode == PermissionsUtil.READ_STORAGE_REQUEST_CODE || requestCode == PermissionsUtil.CAMERA_REQUEST_CODE) {
                    // Repeats the avatar tap, so after a storage grant the camera check runs next,
                    // and after both grants the picker opens.
                    avatarListener.onClick(avatarView);
                }
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };

    /**
     * In the layout editor the presenter is set to null and no activity wiring happens.
     */
    public CreateUserView(Context context, AttributeSet attrs) {

        super(context, attrs);

        if (this.isInEditMode()) {

            presenter = null;

            return;

        }

        // Throws ClassCastException unless the context is an ObservableActivity.
        activity = (ObservableActivity) context;

        presenter = new CreateUserPresenter(this);

        activity.activityObservable.register(activityObserver);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));

    }

    /**
     * Called from onFinishInflate, once the child views exist.
     */
    private void bindView() {

        inputFieldsContainer = (CreateUserInputFieldsView) findViewById(R.id.input_fields_container);

        headerTitle = (TextView) findViewById(R.id.title);
        headerSubtitle = (TextView) findViewById(R.id.subtitle);

        avatarView = (ImageView) findViewById(R.id.createUserAvatar);

        // An Integer tag is needed from the start, because isPlaceholderImage casts it to int.
        avatarView.setTag(R.drawable.img_placeholder);

        submit = findViewById(R.id.submit);
        progressBar = findViewById(R.id.progressBar);

        View avatarViewContainer = findViewById(R.id.createUserAvatarView);
        avatarViewContainer.setOnClickListener(avatarListener);

        View backButton = findViewById(R.id.close);
        backButton.setOnClickListener(backListener);

        submit.setOnClickListener(this);

        EditText lastNameFull = (EditText) findViewById(R.id.last_name_full);

        lastNameFull.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The Done key on the last-name field submits like the button; returning false
                    // leaves the action to the default handling as well.
                    onClick(submit);
                }

                return false;
            }
        });

    }

    /**
     * Submits when the e-mail is valid or its field is hidden, as it is for the "guidebook"
     * provider. A visible invalid address shows ENTER_VALID_EMAIL and moves focus to the e-mail
     * field.
     */
    private void handleSubmitClick() {
        String firstName = inputFieldsContainer.getFirstName();
        String lastName = inputFieldsContainer.getLastName();
        String email = inputFieldsContainer.getEmail();

        if (AccountUtil.validateEmail(email) || inputFieldsContainer.getEmailVisibility() == GONE) {
            presenter.onUserSelectSubmit(firstName, lastName, email);
        } else {
            showError(R.string.ENTER_VALID_EMAIL);
            inputFieldsContainer.focusEmail();
        }
    }

    private boolean isPlaceholderImage() {
        // The presenter sets tag 0 for a loaded image, so only the placeholder tag matches here.
        return (int)avatarView.getTag() == R.drawable.img_placeholder;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
    }

    public void closeView(int status) {

        // Returns the launching intent as the result data along with the given status.
        activity.setResult(status, activity.getIntent());
        activity.finish();

    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void hideAndClearEmail() {
        inputFieldsContainer.hideAndClearEmail();
    }

    public void hideFirstName() {
        inputFieldsContainer.hideFirstName();
    }

    public void hideLastName() {
        inputFieldsContainer.hideLastName();
    }

    /**
     * True once either name is non-empty, or the avatar has a drawable whose tag is not the
     * placeholder.
     */
    public boolean isProfileDataSet() {
        return !TextUtils.isEmpty(inputFieldsContainer.getFirstName())
                || !TextUtils.isEmpty(inputFieldsContainer.getLastName())
                || (avatarView.getDrawable() != null && !isPlaceholderImage());
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // The presenter is null in edit mode, so this must return before onViewLoad.
        if (isInEditMode()) return;

        presenter.onViewLoad();
    }

    @Override
    public void onClick(View v) {
        handleSubmitClick();
    }

    public void onCreate(Bundle savedInstanceState) {

        presenter.onCreate(savedInstanceState);
        inputFieldsContainer.onCreate(savedInstanceState);

    }

    @Override
    protected void onDetachedFromWindow() {

        // The observer is removed before the presenter unregisters its observers, and super runs
        // last.
        activity.activityObservable.unregister(activityObserver);

        presenter.onViewDestroy();

        super.onDetachedFromWindow();

    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        bindView();

    }

    public void onSaveInstanceState(Bundle outState) {

        // Presenter state is saved before the field values.
        presenter.onSaveInstanceState(outState);

        inputFieldsContainer.onSaveInstanceState(outState);

    }

    public void setEmail(String email) {

        inputFieldsContainer.setEmail(email);

    }

    public void setFirstName(String firstName) {

        inputFieldsContainer.setFirstName(firstName);

    }

    public void setHeaderSubtitle(String subTitle) {

        headerSubtitle.setText(subTitle);

    }

    public void setHeaderTitle(String title) {

        headerTitle.setText(title);

    }

    public void setInputCredentials(Credentials inputCredentials) {
        mCredentials = inputCredentials;
    }

    public void setLastName(String lastName) {

        inputFieldsContainer.setLastName(lastName);

    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        presenter.setSignUpFlow(signUpFlow);
    }

    public void showError(String message) {

        // Only one snackbar shows at a time.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();

    }

    public void updateLoading(boolean isLoading) {

        // Submit is disabled exactly while the progress bar is visible.
        submit.setEnabled(!isLoading);

        if (isLoading) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }

    }

    public void showError(@StringRes int reason) {

        // Resolves the string resource, then uses the same snackbar path.
        showError(getContext().getResources().getString(reason));

    }




}
