/*
 * Describes an event with capped attendance: waitlist and registration flags, capacity and
 * attendee counts, and zone-less Joda start, registration-opening and end times.
 */
package com.sydato.persistence.guide.details.session;

import org.joda.time.LocalDateTime;

public interface LimitedEvent {
    Boolean getWaitlist();

    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    LocalDateTime getLocalStartTime();

    LocalDateTime getLocalRegistrationStartTime();

    LocalDateTime getLocalEndTime();

    Boolean getRegistrationRequired();

}
