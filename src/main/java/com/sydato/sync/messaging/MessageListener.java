package com.sydato.sync.messaging;

/**
 * Hears a named app message, e.g. that the user's schedule changed.
 */
public interface MessageListener {
    void onMessage();
}
