/*
 * Event with no data, posted to ask listeners to start a check-in.
 */
package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

public class CheckInRequestEvent extends Event {

    public CheckInRequestEvent() {
    }
}
