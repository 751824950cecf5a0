package com.sydato.persistence.spaces.events;

/**
 * Posted on EventBus when the current space changes.
 */
public class SpaceChangedEvent {
}
