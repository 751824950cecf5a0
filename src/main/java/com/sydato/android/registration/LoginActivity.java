/*
 * Hosts the login screen. Static starters launch it with or without a login context string and
 * with or without a result, and onCreate passes that context to the LoginView in view_login.
 * onActivityResult finishes this activity and hands chosen child results up to its caller, based
 * on request codes 20 and 19.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

public class LoginActivity extends ObservableActivity {

    /**
     * Intent extra key for the login context string.
     */
    private static final String LOGIN_CONTEXT = "login_context";
    private String loginContext;

    public static void start(Context context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, String loginContext) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LOGIN_CONTEXT, loginContext);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, String loginContext) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LOGIN_CONTEXT, loginContext);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when the fragment has no activity; the result is delivered to the fragment, and
     * no login context is sent.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityFromFragment(fragment, intent, requestCode);
    }

    public String getLoginContext() {
        return loginContext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 20, RESULT_OK and 648 are passed up unchanged and the screen closes; any
        // other result keeps the login screen open.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == 648) {
                setResult(648);
                finish();
            }
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the activity was started without a login context.
        loginContext = getIntent().getStringExtra(LOGIN_CONTEXT);

        this.setContentView(R.layout.view_login);

        LoginView loginView = (LoginView) findViewById(R.id.container);
        loginView.setLoginContext(loginContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
