// Stand-in for the Facebook SDK 3 (com.facebook.UiLifecycleHelper): ties the active Session to an activity's
// lifecycle, so the callback hears of state changes while the activity is resumed and login results get through.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        this.activity = activity;
        this.callback = callback;
    }

    /** Makes sure there is an active session. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The active session is process-wide, so there is nothing to put in the bundle. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    public void onDestroy() {
    }
}
