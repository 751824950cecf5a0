// Stand-in for Mixpanel (com.mixpanel.android.mpmetrics.MixpanelAPI): one instance per project token; tracked
// events wait in its queue (the real SDK uploads the queue to Mixpanel's servers; here nothing leaves the device).
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final List<JSONObject> queue = new ArrayList<>();

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI();
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            queue.add(new JSONObject().put("event", eventName).put("properties", properties));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.d("MixpanelAPI", eventName + " " + properties);
    }
}
