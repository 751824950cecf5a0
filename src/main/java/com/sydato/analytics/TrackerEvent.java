package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its properties, in the order they were added.
 */
public class TrackerEvent {

    private final String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public TrackerEvent addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * The property as text, or null when it is not set.
     */
    public String getProperty(String key) {
        Object value = properties.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public String toString() {
        return event + " " + properties;
    }
}
