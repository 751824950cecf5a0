/*
 * Checks in one flow that a queued tracking event can be taken out only once. It also checks that
 * tracking the event adds persistent properties and the organization id without overriding the
 * event's own values.
 */
package com.sydato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerUtilTest {

    @Test
    public void queuedEventIsTakenOnceAndTrackedWithPersistentProperties() {
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_id", "1");
        // This second once-registration is ignored, so guide_id stays "1".
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_id", "2");
        // The event's own "onboarding" context outranks this persistent value, as the assertion on
        // context shows.
        AnalyticsTrackerUtil.registerPersistentProperty("context", "default");
        TrackerEvent queued = new TrackerEventBuilder().setEvent("GuideUserSignup")
                .addProperty("context", "onboarding").build();
        AnalyticsTrackerUtil.enqueueTrackingEvent(queued);

        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        // Tracking with 9L adds organization_id as the string "9".
        AnalyticsTrackerUtil.trackEvent(event, 9L);

        assertSame(queued, event);
        assertNull(AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup"));
        assertEquals("1", event.getProperty("guide_id"));
        assertEquals("onboarding", event.getProperty("context"));
        assertEquals("9", event.getProperty("organization_id"));
    }
}
