package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the attendees screen has shown a fresh fetch.
 */
public class AttendeesLoadedEvent extends Event {
}
