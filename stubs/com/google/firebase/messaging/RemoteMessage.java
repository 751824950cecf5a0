// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): one push message, read from
// the extras of the intent that delivered it.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The message's data payload: every string extra except FCM's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** The message as an intent whose extras are the delivered ones. */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }
}
