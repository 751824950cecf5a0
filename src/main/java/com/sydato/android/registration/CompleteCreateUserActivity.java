/*
 * Hosts the create-user view and closes with RESULT_CANCELED when the credentials screen posts a
 * back event. Callers start it through makeIntent or startForResult. These put the sign-up flow in
 * the intent and hand the initial data over separately, through EventBus. onCreate passes the flow
 * and any saved state to the view, and onSaveInstanceState writes the view's state back.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.module_common.activity.ObservableActivity;

import de.greenrobot.event.EventBus;

/**
 * Activity hosting the view that completes the creation of a new user.
 */
public class CompleteCreateUserActivity extends ObservableActivity {
    private static String KEY_SIGN_UP_FLOW = "signUpFlow";

    private CreateUserView createUserView;

    /**
     * The post happens when the intent is built, before the activity exists, so the data is
     * already waiting for any reader that registers later.
     */
    public static Intent makeIntent(Context context,
                                    CreateUserData initialData,
                                    SignUpMetrics.SignUpFlow flow) {
        Intent intent = new Intent(context, CompleteCreateUserActivity.class);
        intent.putExtra(KEY_SIGN_UP_FLOW, flow.getProperty());
        // The initial data is handed over as a sticky event.
        EventBus.getDefault().postSticky(initialData);
        return intent;
    }

    public static void startForResult(Activity activity,
                                      int requestCode,
                                      CreateUserData initialData,
                                      SignUpMetrics.SignUpFlow flow) {
        activity.startActivityForResult(makeIntent(activity, initialData, flow), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_create_user);

        // Read the sign up flow.
        SignUpMetrics.SignUpFlow flow = SignUpMetrics.SignUpFlow.fromProperty(
                getIntent().getStringExtra(KEY_SIGN_UP_FLOW));

        createUserView = (CreateUserView) findViewById(R.id.view_create_user_root);
        // Registered here, dropped in onStop and re-added in onRestart. Android calls onRestart
        // only after onStop, so each registration is matched by one unregistration.
        EventBus.getDefault().register(this);
        createUserView.onCreate(savedInstanceState);
        createUserView.setSignUpFlow(flow);
    }

    /**
     * Runs only while registered, that is between onCreate or onRestart and the next onStop.
     */
    public void onEventMainThread(CredentialsPresenter.BackEvent event) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        createUserView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().register(this);
    }
}
