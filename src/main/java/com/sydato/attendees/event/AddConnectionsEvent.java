package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the attendees screen to show the All tab, where connections are made.
 */
public class AddConnectionsEvent extends Event {
}
