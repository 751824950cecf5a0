/*
 * Collects a name and properties, then copies them into a new TrackerEvent on each build, so later
 * addProperty calls on the builder do not change events already built.
 */
package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a TrackerEvent; build() gives null when no event name was set.
 */
public class TrackerEventBuilder {

    private String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        // A repeated key replaces the value but keeps its first position, because LinkedHashMap
        // order follows first insertion.
        properties.put(key, value);
        return this;
    }

    /**
     * Without a name there is no event, so callers must check for null before tracking it; a
     * builder that only had addProperty called returns null.
     */
    public TrackerEvent build() {
        if (event == null) {
            return null;
        }
        TrackerEvent trackerEvent = new TrackerEvent(event);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            trackerEvent.addProperty(property.getKey(), property.getValue());
        }
        return trackerEvent;
    }
}
