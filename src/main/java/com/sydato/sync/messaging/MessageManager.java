package com.sydato.sync.messaging;

/**
 * Passes named app messages to the listeners registered for them.
 */
public interface MessageManager {
    void registerListener(String message, MessageListener listener);

    void unregisterListener(String message, MessageListener listener);
}
