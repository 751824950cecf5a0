/*
 * Password-reset screen. It takes an email, prefilled from the activity's "email" extra, checks
 * its format locally, then sends it as a plain-text body to the account API's reset call while a
 * spinner is shown. On success, a confirmation dialog appears and its OK button finishes the
 * activity. An HTTP error or network failure shows a toast with the message. Back finishes the
 * activity with RESULT_CANCELED.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.KeyboardUtil;
import com.sydato.util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {
    public static int RESULT_RESET_CANCELED = 648;

    private AppCompatAutoCompleteTextView emailField;
    private View resetButton;
    private View back;
    private View loading;
    private AccountApi accountApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API client is created once per fragment instance and used for every reset attempt.
        accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_reset_password, container, false);

        loading = rootView.findViewById(R.id.loadingResetPassword);
        emailField = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.resetPasswordEmail);
        // The host activity must be started with extras, because getExtras() is dereferenced
        // directly. An empty or missing "email" leaves the field blank.
        String email = getActivity().getIntent().getExtras().getString("email");
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        }
        // Any editor action, such as the keyboard's Done key, starts the reset. Returning true
        // consumes the event.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                resetPassword();
                return true;
            }
        });

        AccountUtil.attachEmailAutoCompleter(emailField);

        resetButton = rootView.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackView();
            }
        });

        return rootView;
    }

    private void goBackView() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void resetPassword() {
        // The keyboard is hidden before validation, so it also closes when the email is rejected.
        KeyboardUtil.hideKeyboard(getContext(), emailField);
        final String email = emailField.getText().toString();
        // An invalid email shows a toast and sends no request, so the spinner stays hidden.
        if (!AccountUtil.validateEmail(email)) {
            ToastUtil.showToastBottom(getContext(), R.string.BAD_EMAIL_FORMAT);
            return;
        }

        loading.setVisibility(View.VISIBLE);
        // The body is the bare email string with a text/plain content type, not a JSON object.
        accountApi.resetPassword(RequestBody.create(MediaType.parse("text/plain"), email)).enqueue(resetPasswordCallback);
    }

    /**
     * Runs after the request ends and may fire after the fragment is detached; then only the
     * spinner is hidden, and no message is shown.
     */
    private Callback<ResponseBody> resetPasswordCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The spinner is hidden before the detach check, because its view reference is still
            // held.
            loading.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                showConfirmationMessage();
            } else {
                // A non-2xx response shows the HTTP status message from the response.
                Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            loading.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The confirmation can only be dismissed through OK, which finishes the activity.
     */
    private Dialog showConfirmationMessage() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.PASSWORD_RESET)
                .setMessage(R.string.RESET_PASSWORD_SUCCESS)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).show();
    }
}
