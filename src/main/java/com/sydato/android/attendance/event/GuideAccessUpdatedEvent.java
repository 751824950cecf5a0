package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) after any change of the current user's guide access.
 */
public class GuideAccessUpdatedEvent extends Event {
}
