package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Fired when an attendee search query starts loading.
 */
public class AttendeeSearchStarted extends Event{}
