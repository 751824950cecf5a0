/*
 * Sends onboarding analytics events tied to the pager's current screen, reported as 1-based. An
 * activity observer, attached by registerListeners and removed by unregisterListeners, reports
 * screen views on fresh resumes, queues a flow-exit event on pause and reports a back exit.
 * Explicit exits, from activity results or Facebook login, go through trackOnboardFlowExit, which
 * first drops the queued exit event. A Facebook sign-up is queued before the login starts and is
 * completed or replaced in trackDirectFacebookRegistration.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.registration.CompleteCreateUserActivity;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;

public class OnboardingMetricsProcessor {

    private final OnboardingViewState viewState;
    private final ObservableActivity activity;
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        private Bundle savedInstance;

        @Override
        public boolean onBackPressed() {
            trackOnboardFlowExit("back");
            return super.onBackPressed();
        }

        @Override
        public void onPause() {
            // Queues an exit event without a mode on every pause. A later trackOnboardFlowExit
            // dequeues it before tracking its own event.
            enqueueTrackScreenIndex();

            super.onPause();
        }

        @Override
        public void onPostCreate(Bundle bundle) {
            super.onPostCreate(bundle);

            this.savedInstance = bundle;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The bundle is null on a fresh launch and non-null when the activity is recreated, so
            // a recreated activity does not report the same screen view again.
            if (savedInstance == null) {
                trackScreenViewed();
            }
        }
    };

    public OnboardingMetricsProcessor(OnboardingViewState viewState, ObservableActivity activity) {
        this.viewState = viewState;
        this.activity = activity;
    }

    private void enqueueTrackScreenIndex() {
        // Index 0 is reported as screen 1.
        int currentScreenIndex = viewState.getCurrentScreenIndex() + 1;
        TrackerEvent trackingEvent = new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", currentScreenIndex)
                .build();
        AnalyticsTrackerUtil.enqueueTrackingEvent(trackingEvent);
    }

    /**
     * Drops any sign-up event queued by enqueueTrackDirectFacebookSignUp.
     */
    public void clear() {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
    }

    public void enqueueTrackDirectFacebookSignUp() {
        TrackerEvent trackingEvent = new TrackerEventBuilder()
                .setEvent("GuideUserSignup")
                .addProperty("context", "onboarding")
                .addProperty("service_provider", "facebook")
                .build();
        AnalyticsTrackerUtil.enqueueTrackingEvent(trackingEvent);
    }

    /**
     * Resolves which activity the result intent points to. The sign-up fork counts as login, while
     * sign-up or complete-user count as signup. Any other target, an unresolvable intent or null
     * data tracks nothing.
     */
    public void processActivityResult(Intent data) {
        if (data == null) {
            return;
        }
        ComponentName componentName = data.resolveActivity(activity.getApplicationContext().getPackageManager());
        String mode = "";
        if (componentName != null) {
            if (componentName.getClassName().equals(SignUpForkActivity.class.getName())) {
                mode = "login";
            } else if (componentName.getClassName().equals(SignUpActivity.class.getName()) || componentName.getClassName().equals(CompleteCreateUserActivity.class.getName())) {
                mode = "signup";
            }
        }
        if (!TextUtils.isEmpty(mode)) {
            trackOnboardFlowExit(mode);
        }
    }

    public void registerListeners() {
        activity.activityObservable.register(activityObserver);
    }

    /**
     * A queued sign-up event means the user registered. If none was queued, a login event is built
     * instead and the flow exit is recorded as login. Either event is tagged with facebook and
     * onboarding before it is sent.
     */
    public void trackDirectFacebookRegistration() {
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        if (trackerEvent == null) {
            trackerEvent = new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .build();
            trackOnboardFlowExit("login");
        }
        if (trackerEvent != null) {

            trackerEvent.addProperty("service_provider", "facebook");
            trackerEvent.addProperty("context", "onboarding");
            AnalyticsTrackerUtil.trackEvent(trackerEvent);
        }
    }

    /**
     * Dequeues the pause-time exit event first, then sends one that carries a mode, for example
     * screen index 2 with mode back.
     */
    public void trackOnboardFlowExit(String mode) {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
        int currentScreenIndex = viewState.getCurrentScreenIndex() + 1;
        TrackerEvent trackingEvent = new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", currentScreenIndex)
                .addProperty("mode", mode)
                .build();
        AnalyticsTrackerUtil.trackEvent(trackingEvent);
    }

    public void trackScreenViewed() {
        int currentScreenIndex = viewState.getCurrentScreenIndex() + 1;
        TrackerEvent trackingEvent = new TrackerEventBuilder()
                .setEvent("OnboardScreenViewed")
                .addProperty("screen_index", currentScreenIndex)
                .build();
        AnalyticsTrackerUtil.trackEvent(trackingEvent);
    }

    public void unregisterListeners() {
        activity.activityObservable.unregister(activityObserver);
    }
}
