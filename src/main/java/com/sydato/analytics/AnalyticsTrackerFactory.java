/*
 * Keeps one process-wide slot for the tracker, which AnalyticsTrackerUtil reads on every event and
 * skips sending while it is null.
 */
package com.sydato.analytics;

/**
 * Holds the tracker that AnalyticsTrackerUtil sends events to.
 */
public class AnalyticsTrackerFactory {

    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    /**
     * Null until setTracker is called; setting it back to null stops events from being sent.
     */
    private AnalyticsTracker tracker;

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }

    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }
}
