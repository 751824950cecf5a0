/*
 * Forwards each analytics event to Mixpanel. The event's property map is copied into a JSONObject,
 * which is sent under the event's name through the MixpanelAPI instance obtained for the token.
 */
package com.sydato.android.controller.analytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.TrackerEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the app's analytics events, with their properties, to Mixpanel.
 */
public class MixPanelTracker implements AnalyticsTracker {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private final MixpanelAPI mixpanel;

    public MixPanelTracker(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    @Override
    public void track(TrackerEvent event) {
        JSONObject properties = new JSONObject();
        try {
            for (Map.Entry<String, Object> property : event.getProperties().entrySet()) {
                // JSONObject.put rejects non-finite numbers with JSONException, which is rethrown
                // as IllegalArgumentException so a bad property fails the call instead of being
                // dropped.
                properties.put(property.getKey(), property.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        mixpanel.track(event.getEvent(), properties);
    }
}
