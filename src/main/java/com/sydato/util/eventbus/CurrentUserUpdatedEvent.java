package com.sydato.util.eventbus;

/**
 * Posted when the signed-in user, or their profile, has changed.
 */
public class CurrentUserUpdatedEvent extends Event {
}
