package com.sydato.persistence.spaces.events;

import com.sydato.util.eventbus.Event;

/**
 * Posted on EventBus when a space's data was refreshed from the server.
 */
public class SpacesUpdatedEvent extends Event {
}
