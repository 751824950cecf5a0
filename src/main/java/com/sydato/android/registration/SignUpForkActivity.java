package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * The sign-up fork (SignUpForkView): sign up with e-mail, log in, or use a provider. The login
 * context names the screen that asked for it, for the login tracking.
 */
public class SignUpForkActivity extends ObservableActivity {

    private static final String LOGIN_CONTEXT = "login_context";

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpForkActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String loginContext) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(activity, SignUpForkActivity.class).putExtra(LOGIN_CONTEXT, loginContext), requestCode);
    }

    public String getLoginContext() {
        return getIntent().getStringExtra(LOGIN_CONTEXT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_fork);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signed up (647) or logged in or through the terms (10) on a screen opened from here: the
        // fork is done. A provider's own results (Google 1440, Facebook 0xface) are steps of its
        // sign-in, which SignUpForkView closes the fork on once it has finished.
        if (resultCode == RESULT_OK && (requestCode == 647 || requestCode == 10)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
