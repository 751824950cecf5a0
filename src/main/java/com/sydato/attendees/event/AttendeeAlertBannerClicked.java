package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when either button of the complete-your-profile banner is tapped.
 */
public class AttendeeAlertBannerClicked extends Event {
}
