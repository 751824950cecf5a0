/*
 * Sends one analytics event for an ad hoc schedule event. The event carries the guide id and, when
 * a start date is given, the local hour at which the event begins, and it is attributed to
 * GlobalsUtil.GUIDE_OWNER_ID.
 */
package com.sydato.android.schedule.adhoc;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Date;

import org.joda.time.DateTime;

public class AdHocEventMetrics {

    private int getHourOfDay(DateTime startDate) {
        return startDate.getHourOfDay();
    }

    public void trackAdHocEvent(long guideId, String eventName, Date startDate) {
        TrackerEvent trackerEvent = new TrackerEventBuilder().setEvent(eventName).addProperty("guide_id", guideId)
                .build();
        if (trackerEvent != null) {
            if (startDate != null) {
                // Joda converts the Date in the default time zone, so a start at 14:30 local time
                // is recorded as hour_of_day 14.
                DateTime startDateTime = new DateTime(startDate);
                int hourOfDay = getHourOfDay(startDateTime);
                trackerEvent.addProperty("hour_of_day", hourOfDay);
            }

            AnalyticsTrackerUtil.trackEvent(trackerEvent, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }
}
