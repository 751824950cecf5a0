// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): hands out the push token that FCM
// issued. No FCM server is reachable, so there is a token only after one was delivered to the app's
// FirebaseMessagingService (action com.google.firebase.messaging.NEW_TOKEN); until then getInstanceId fails
// with SERVICE_NOT_AVAILABLE, as the real one does offline.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        final String current;
        synchronized (this) {
            current = token;
        }
        if (current == null) {
            source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        } else {
            source.setResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return current;
                }
            });
        }
        return source.getTask();
    }

    /** Stand-in only: FirebaseMessagingService stores here the token it was handed. */
    public synchronized void setToken(String token) {
        this.token = token;
    }
}
