/*
 * Delivers named app messages as broadcasts: each message and listener pair gets its own receiver,
 * registered for an intent filter on that action and kept in a map so it can be unregistered
 * later.
 */
package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * App messages as broadcasts within the app: a message is an intent whose action is its name.
 */
public class BroadcastMessageManager implements MessageManager {

    private final Context context;
    private final Map<String, Map<MessageListener, BroadcastReceiver>> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        // The application context outlives any screen, so registering receivers on it holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerListener(String message, final MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> forMessage = receivers.computeIfAbsent(message, m -> new HashMap<>());
        // Registering the same listener twice for a message is ignored, so it is called once per
        // broadcast.
        if (forMessage.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        forMessage.put(listener, receiver);
        // Not exported: only broadcasts sent from inside this app reach the receiver, and
        // onReceive runs on the main thread.
        context.registerReceiver(receiver, new IntentFilter(message), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void unregisterListener(String message, MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> forMessage = receivers.get(message);
        BroadcastReceiver receiver = forMessage != null ? forMessage.remove(listener) : null;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
