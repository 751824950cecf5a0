package com.sydato.android.messaging.event;

/**
 * A like was added or removed.
 */
public class LikeUpdatedEvent {
}
