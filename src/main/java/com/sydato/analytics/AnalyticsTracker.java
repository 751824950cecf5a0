package com.sydato.analytics;

/**
 * Where tracked events go, e.g. an analytics service.
 */
public interface AnalyticsTracker {

    void track(TrackerEvent event);
}
