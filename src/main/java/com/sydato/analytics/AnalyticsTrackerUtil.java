package com.sydato.analytics;

import android.content.Context;
import android.util.Log;

import com.sydato.common.R;
import com.sydato.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks analytics events. Every event gets the persistent properties (device, app, user, guide)
 * that it does not set itself, is logged, kept in memory and handed to the tracker set on
 * AnalyticsTrackerFactory, if any. An event can also be queued under its name, to be completed
 * and tracked later by another screen.
 */
public class AnalyticsTrackerUtil {

    private static final String TAG = "AnalyticsTracker";

    public enum FEED_INTERACTION_TYPE {
        PHOTO_UPLOAD,
        VIEW_ATTENDEES,
        VIEW_PHOTOS_ALBUM,
        VIEW_PHOTOS_DETAIL,
        VIEW_USER_PROFILE
    }

    /**
     * The name each feed interaction is reported under.
     */
    public static final Map<FEED_INTERACTION_TYPE, String> FEED_INTERACTION_TYPE_MAP = new EnumMap<>(FEED_INTERACTION_TYPE.class);

    static {
        FEED_INTERACTION_TYPE_MAP.put(FEED_INTERACTION_TYPE.PHOTO_UPLOAD, "photo_upload");
        FEED_INTERACTION_TYPE_MAP.put(FEED_INTERACTION_TYPE.VIEW_ATTENDEES, "view_attendees");
        FEED_INTERACTION_TYPE_MAP.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, "view_photos_album");
        FEED_INTERACTION_TYPE_MAP.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, "view_photos_detail");
        FEED_INTERACTION_TYPE_MAP.put(FEED_INTERACTION_TYPE.VIEW_USER_PROFILE, "view_user_profile");
    }

    private static final Map<String, Object> persistentProperties = new LinkedHashMap<>();
    private static final Map<String, TrackerEvent> queuedEvents = new HashMap<>();
    private static final List<TrackerEvent> trackedEvents = new ArrayList<>();

    public static void trackEvent(TrackerEvent event) {
        synchronized (persistentProperties) {
            for (Map.Entry<String, Object> property : persistentProperties.entrySet()) {
                if (!event.getProperties().containsKey(property.getKey())) {
                    event.addProperty(property.getKey(), property.getValue());
                }
            }
        }

        Log.d(TAG, event.toString());
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }

        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        if (tracker != null) {
            tracker.track(event);
        }
    }

    /**
     * Tracks the event for the organization that owns the guide.
     */
    public static void trackEvent(TrackerEvent event, long ownerId) {
        event.addProperty("organization_id", ownerId);
        trackEvent(event);
    }

    /**
     * The events tracked since the process started, oldest first.
     */
    public static List<TrackerEvent> getTrackedEvents() {
        synchronized (trackedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
        }
    }

    /**
     * Queues the event under its name; a queued event of the same name is replaced.
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        synchronized (queuedEvents) {
            queuedEvents.put(event.getEvent(), event);
        }
    }

    /**
     * Takes the event queued under the name out of the queue, or null if there is none.
     */
    public static TrackerEvent dequeueTrackingEvent(String event) {
        synchronized (queuedEvents) {
            return queuedEvents.remove(event);
        }
    }

    public static void registerPersistentProperty(String key, Object value) {
        synchronized (persistentProperties) {
            persistentProperties.put(key, value);
        }
    }

    /**
     * Registers the property only when it is not registered yet.
     */
    public static void registerPersistentPropertyOnce(String key, Object value) {
        synchronized (persistentProperties) {
            if (!persistentProperties.containsKey(key)) {
                persistentProperties.put(key, value);
            }
        }
    }

    public static void unregisterPersistentProperty(String key) {
        synchronized (persistentProperties) {
            persistentProperties.remove(key);
        }
    }

    public static void setDeviceIdProperty(Context context) {
        registerPersistentProperty("device_id", DeviceUtil.getDeviceId(context));
    }

    public static void setMinAppVersionProperty(Context context) {
        registerPersistentProperty("min_app_version", context.getResources().getInteger(R.integer.gb_version));
    }

    public static void setAppIdProperty(Context context) {
        registerPersistentProperty("app_id", context.getString(R.string.app_id));
    }
}
