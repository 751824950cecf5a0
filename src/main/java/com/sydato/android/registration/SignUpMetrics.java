/*
 * Each public method sends one analytics event through track, with a "flow" property and, in the
 * provider overloads, a "service_provider" property. The enum's property strings are also what the
 * terms screen passes through intents and saved state to restore a flow.
 */
package com.sydato.android.registration;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;

/**
 * Tracks the steps of a sign-up or log-in flow; IGNORE tracks nothing.
 */
public class SignUpMetrics {

    public enum SignUpFlow {
        EMAIL("email"),
        SOCIAL_MEDIA("social_media"),
        EXISTING_ACCOUNT("existing_account"),
        INVITE("invite"),
        IGNORE("ignore");

        private final String property;

        SignUpFlow(String property) {
            this.property = property;
        }

        public String getProperty() {
            return property;
        }

        /**
         * IGNORE for an unknown or missing value.
         */
        public static SignUpFlow fromProperty(String property) {
            // Matching calls equals on the constant's own string, so a null argument matches
            // nothing and falls through to IGNORE. "email" gives EMAIL, while "Email" gives
            // IGNORE.
            for (SignUpFlow flow : values()) {
                if (flow.property.equals(property)) {
                    return flow;
                }
            }
            return IGNORE;
        }
    }

    public void onFlowInitiated(SignUpFlow flow) {
        track("SignUpFlowInitiated", flow, null);
    }

    public void onFlowInitiated(SignUpFlow flow, String providerName) {
        track("SignUpFlowInitiated", flow, providerName);
    }

    public void onCredentialsSubmitted(SignUpFlow flow) {
        track("SignUpCredentialsSubmitted", flow, null);
    }

    public void onCredentialsSubmitted(SignUpFlow flow, String providerName) {
        track("SignUpCredentialsSubmitted", flow, providerName);
    }

    public void onUserLoggedIn(SignUpFlow flow) {
        track("SignUpUserLoggedIn", flow, null);
    }

    public void onProfileSubmitted(SignUpFlow flow) {
        track("SignUpProfileSubmitted", flow, null);
    }

    private void track(String event, SignUpFlow flow, String providerName) {
        // IGNORE drops the event before any builder is made.
        if (flow == SignUpFlow.IGNORE) {
            return;
        }
        TrackerEventBuilder builder = new TrackerEventBuilder().setEvent(event).addProperty("flow", flow.getProperty());
        // A null provider name leaves the property out entirely.
        if (providerName != null) {
            builder.addProperty("service_provider", providerName);
        }
        AnalyticsTrackerUtil.trackEvent(builder.build());
    }
}
