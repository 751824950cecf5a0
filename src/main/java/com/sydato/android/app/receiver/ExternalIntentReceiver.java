/*
 * Receives an outside intent that carries a URI and hands that URI to the in-app router. If the
 * client is gated behind SSO and no one is signed in, it first sends the user to the login screen.
 * onCreate and onNewIntent both pass their intent to launchUri. On the gated path, launchUri
 * registers a one-shot result observer and starts SSO login for a result; the observer runs
 * launchUri again when login returns OK, and otherwise finishes the activity. On the other path,
 * launchUri sets up standalone build state when needed, routes the URI and then finishes the
 * activity.
 */
package com.sydato.android.app.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.UriLauncher;

public class ExternalIntentReceiver extends ObservableActivity {

    /**
     * Request code that links the SSO login result back to the observer; the observer relaunches
     * only when the result carries this code together with RESULT_OK.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;

    /**
     * Assigned to this in onCreate before launchUri runs; launchUri casts it to Activity and to
     * ObservableActivity, so it must be set first.
     */
    Context mContext;

    /**
     * The observer keeps the intent it was given and unregisters itself on the first result it
     * receives, whatever that result is. So a cancelled login drops the pending URI instead of
     * waiting for a later login.
     */
    private void attachObserver(final Intent intent, final Context context) {
        ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Both checks must hold; any other request code or result code skips the relaunch.
                if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
                    launchUri(intent);
                } else {
                    ((Activity) context).finish();
                }
                ((ObservableActivity) context).activityObservable.unregister(this);
                return super.onActivityResult(requestCode, resultCode, data);
            }
        };
        ((ObservableActivity)context).activityObservable.register(observer);
    }

    public void launchUri(final Intent intent) {
        // The URI waits behind the login screen only when SSO gating is on and no user is logged
        // in.
        if (AccountUtil.isGatedSSOClient()
                && !BaseSessionState.getInstance().isUserLoggedIn()) {
            Activity activity = (Activity) mContext;
            attachObserver(intent, mContext);
            SSOLoginSplashActivity.startForResultCurrentSpace(activity, LOGIN_REQUEST_CODE);
        } else {
            // Standalone builds get Build and GuideSet initialized here before the URI is routed.
            if(Build.isStandalone(this)) {
                Build.initializeStandalone(this);
                GuideSet.initialize(mContext.getApplicationContext(), BaseSessionState.getInstance(), EventAlertAlarm.class);
            }
            // The intent must carry a data URI; its string form is what UriLauncher receives.
            UriLauncher.launch(intent.getData().toString(), this);
            // The receiver never stays on screen once the URI is routed; on the login path the
            // observer finishes it when the login result returns.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        launchUri(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an instance that already exists is routed the same way as the
        // launching intent.
        launchUri(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
