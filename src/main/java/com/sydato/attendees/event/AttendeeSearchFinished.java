package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Fired when an attendee search query has finished loading.
 */
public class AttendeeSearchFinished extends Event {}
