/*
 * Hosts the email sign-up flow inside a SignUpContainerView and offers static starters. The origin
 * variant queues a "GuideUserSignup" event for later dequeuing before starting the activity. The
 * CreateUserData variant posts the data as a sticky EventBus event, which the container reads when
 * attached. finish removes that sticky event, and back presses go to the container first.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.module_common.activity.ObservableActivity;

import de.greenrobot.event.EventBus;

/**
 * An activity to register a user. It is a shell around SignUpContainerView, a TriViewPager
 * that pages over SignUpView, TermsAgreementView and CreateUserView.
 */
public class SignUpActivity extends ObservableActivity {

    private SignUpContainerView view;

    public static void start(Context context, String origin) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(
                new TrackerEventBuilder()
                        .setEvent("GuideUserSignup")
                        .addProperty("context", origin)
                        .build()
        );

        start(context);
    }

    public static void start(Context context, CreateUserData createUserData) {
        Intent intent = new Intent(context, SignUpActivity.class);
        // Forward-result makes a result set here go back to whichever activity started the caller
        // for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // Posted before the activity starts, so the sticky data is already there when the
        // container attaches and checks for it.
        EventBus.getDefault().postSticky(createUserData);

        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        // This path posts no sticky data and sets no forward-result flag.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Clearing the sticky CreateUserDataImpl here keeps it from making the next sign-up skip
        // ahead.
        EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The container returns false when it has no earlier page to go to; the default handling
        // then runs.
        if (!view.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        view = (SignUpContainerView) findViewById(R.id.container);
        view.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The container adds its current page index and each created page's state to the bundle.
        view.onSaveInstanceState(outState);
    }

}
