package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the current user's attendee data for a guide (attendee id, import id, badge) was stored.
 */
public class AttendeeDataUpdatedEvent extends Event {
}
