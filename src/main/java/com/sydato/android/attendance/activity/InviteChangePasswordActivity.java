/*
 * Lets a user who signed in with a temporary password set a new one and confirm their name, in two
 * server steps. onCreateAccount validates the form, then either posts the password change with the
 * current JWT or, if the change already went through, goes straight to the profile save. A
 * successful change stores the returned JWT, signs the user in through AppStateUtil, sets
 * passwordChangeComplete and calls updateProfile. ProfileSave reports back through onSuccess,
 * which records metrics and finishes with RESULT_OK, or through onError; Back always finishes with
 * RESULT_CANCELED.
 */
package com.sydato.android.attendance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.attendance.model.AuthResponse;
import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.feature.user.profile.edit_settings.ProfileSave;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.SignUpMetrics.SignUpFlow;
import com.sydato.android.util.AppStateUtil;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.util.LocaleUtil;

import retrofit2.Call;
import retrofit2.Response;

public class InviteChangePasswordActivity extends ObservableActivity implements retrofit2.Callback<AuthResponse>, ProfileSave.Callback {

    /**
     * The SignUpFlow is sent as its property string and rebuilt with fromProperty in onCreate.
     * originalPassword becomes currentPassword, which both authorizes the change and is used to
     * reject an unchanged password.
     */
    public static Intent createIntent(Context context, UserSignInResponse.Data data, String originalPassword, SignUpFlow signUpFlow) {
        Intent intent = new Intent(context, InviteChangePasswordActivity.class);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_ORIGINAL_PASSWORD, originalPassword);
        intent.putExtra(KEY_SIGN_UP_FLOW, signUpFlow.getProperty());
        return intent;
    }

    private static final String KEY_DATA = "data";
    private static final String KEY_SIGN_UP_FLOW = "signUpFlow";
    private static final String KEY_ORIGINAL_PASSWORD = "originalPassword";

    private View view;
    private ImageView back;
    private ComponentButton action;

    private EditText newPassword;
    private EditText firstName;
    private EditText lastName;


    private ComponentProgressIndeterminateOverlay loadingOverlay;

    private UserSignInResponse.Data data;
    /**
     * attendanceApi carries the password change, while accountApi is handed to ProfileSave for the
     * name update.
     */
    private AttendanceApi attendanceApi = RetrofitProvider.newBuilderApi(AttendanceApi.class);
    private AccountApi accountApi = ApiUtil.newApi(this, AccountApi.class);
    private String currentPassword;
    /**
     * Set only after a successful change that returned a non-empty JWT. Once it is true,
     * submitting skips the change call, so retrying after a failed profile save repeats only the
     * profile step.
     */
    private boolean passwordChangeComplete = false;
    private SignUpFlow signUpFlow;
    private SignUpMetrics signUpMetrics = new SignUpMetrics();

    /**
     * Each value maps to exactly one string resource in showError.
     */
    private enum ERROR {
        PASSWORD_MATCHES_TEMPORARY,
        DOESNT_MEET_REQUIREMENTS,
        UNKNOWN_ERROR,
        CHECK_CONNECTION,
        NO_FULL_NAME
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void onCreateAccount() {
        // The overlay is shown only after validation passes. onFailure, onResponse and onError
        // each hide it, while onSuccess finishes the activity instead.
        if (validateInput()) {
            loadingOverlay.setVisibility(View.VISIBLE);
            if (!passwordChangeComplete) {
                // The header is the sign-in JWT with a "JWT " prefix, and the body carries the old
                // and new passwords.
                attendanceApi.changePassword("JWT " + data.getJwt(), new ChangePasswordBody(currentPassword, newPassword.getText().toString())).enqueue(this);
            } else {
                updateProfile();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_change_password);
        view = findViewById(R.id.activity_invite_change_password);

        back = (ImageView) findViewById(R.id.back);
        action = (ComponentButton) findViewById(R.id.action);
        newPassword = (EditText) findViewById(R.id.newPassword);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        loadingOverlay = (ComponentProgressIndeterminateOverlay) findViewById(com.sydato.apps.viccc.android.R.id.loadingOverlay);

        back.setOnClickListener(view -> onBack());

        action.setOnClickListener(view -> onCreateAccount());

        // The extras are expected to hold all three keys written by createIntent.
        Bundle bundle = getIntent().getExtras();
        data = bundle.getParcelable(KEY_DATA);
        signUpFlow = SignUpFlow.fromProperty(bundle.getString(KEY_SIGN_UP_FLOW));
        currentPassword = bundle.getString(KEY_ORIGINAL_PASSWORD);
        // For Korean, Japanese and Chinese locales the two fields swap roles: the firstName field
        // shows the last-name hint and text, and the lastName field shows the first name.
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(this)) {
            firstName.setHint(R.string.LAST_NAME);
            lastName.setHint(R.string.FIRST_NAME);
            firstName.setText(data.getUser().getLastName());
            lastName.setText(data.getUser().getFirstName());
        } else {
            firstName.setText(data.getUser().getFirstName());
            lastName.setText(data.getUser().getLastName());
        }

        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action submits just like the button; other actions return
                // false and fall through to default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    onCreateAccount();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean validateInput() {
        // Checks run in order: full name, then whether the password equals the temporary one, then
        // strength. Only the first failure is shown.
        if (TextUtils.isEmpty(firstName.getText()) || TextUtils.isEmpty(lastName.getText())) {
            showError(ERROR.NO_FULL_NAME);
            return false;
        }
        if (currentPassword.equals(newPassword.getText().toString())) {
            showError(ERROR.PASSWORD_MATCHES_TEMPORARY);
            return false;
        }
        // Requires at least 8 characters, no whitespace, at least one letter, and at least one
        // character that is neither a letter nor whitespace. For example, "abcdefg1" passes,
        // "abcdefgh" fails for lacking a non-letter, and "abcd efg1" fails for its space.
        if(!newPassword.getText().toString().matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")){
            showError(ERROR.DOESNT_MEET_REQUIREMENTS);
            return false;
        }
        return true;
    }

    private void showError(ERROR error) {
        // Every enum value has a case, so the empty string would reach the Snackbar only for a
        // value added without a case.
        String errorString = "";
        switch (error) {
            case PASSWORD_MATCHES_TEMPORARY:
                errorString = getString(R.string.CHANGE_PASSWORD_ERROR_MATCHES_EXISTING);
                break;
            case DOESNT_MEET_REQUIREMENTS:
                errorString = getString(R.string.PASSWORD_REQUIREMENTS_WARNING);
                break;
            case UNKNOWN_ERROR:
                errorString = getString(R.string.UNKNOWN_ERROR);
                break;
            case CHECK_CONNECTION:
                errorString = getString(R.string.ERROR_CHECK_CONNECTION);
                break;
            case NO_FULL_NAME:
                errorString = getString(R.string.FULL_NAME_REQUIRED);
                break;
        }
        Snackbar.make(view, errorString, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable t) {
        loadingOverlay.setVisibility(View.GONE);
        showError(ERROR.CHECK_CONNECTION);
    }

    @Override
    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        loadingOverlay.setVisibility(View.GONE);
        if (response.isSuccessful() && response.body() != null) {
            if (!TextUtils.isEmpty(response.body().jwt)) {
                // The new JWT is stored in data before onUserSignedIn receives it, and the flag is
                // set before updateProfile so a later retry skips the change.
                data.setJwt(response.body().jwt);
                AppStateUtil.onUserSignedIn(data, this);
                passwordChangeComplete = true;
                updateProfile();
            }
        } else {
            // HTTP 400 is read as the new password matching the temporary one; every other failure
            // code shows the generic error.
            if (response.code() == 400) {
                showError(ERROR.PASSWORD_MATCHES_TEMPORARY);
            } else {
                showError(ERROR.UNKNOWN_ERROR);
            }
        }
    }

    private void updateProfile() {
        // The request takes the user ID from GlobalsUtil.CURRENT_USER and the session data string
        // as its body, then overrides the first and last names with the form values.
        User currUser = GlobalsUtil.CURRENT_USER;
        String requestBody = BaseSessionState.getInstance().getData();
        SaveProfileRequest request = new SaveProfileRequest(currUser.getId(), requestBody);
        request.setFirstName(firstName.getText().toString());
        request.setLastName(lastName.getText().toString());
        ProfileSave profileSave = new ProfileSave(request, this);
        profileSave.setCallback(this);
        profileSave.execute(accountApi);
    }

    @Override
    public void onSuccess() {
        // Metrics are recorded with the flow passed in through the intent before the activity
        // returns RESULT_OK.
        signUpMetrics.onProfileSubmitted(signUpFlow);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError() {
        // passwordChangeComplete stays true, so pressing the button again retries only the profile
        // save.
        loadingOverlay.setVisibility(View.GONE);
        Snackbar.make(view, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
     }
}
