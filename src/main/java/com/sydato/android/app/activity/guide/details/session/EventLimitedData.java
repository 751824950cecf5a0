package com.sydato.android.app.activity.guide.details.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.persistence.util.GlobalsUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Snapshot of a limited event's registration fields. Local times are turned into instants in the
 * given zone once, at construction.
 */
public class EventLimitedData {

    private LimitedEvent limitedEvent;

    private Integer capacity;
    private Boolean requireRegistration;
    private Boolean waitlist;
    private LocalDateTime localRegistrationStartTime;
    private DateTime registrationStartTime;
    private LocalDateTime localStartTime;
    private DateTime startTime;
    private LocalDateTime localEndTime;
    private DateTime endTime;

    public EventLimitedData(@NonNull LimitedEvent limitedEvent) {
        // Uses the current guide's time zone.
        this(
                limitedEvent,
                GlobalsUtil.GUIDE.getSummary().dateTimeZone);
    }

    public EventLimitedData(@NonNull LimitedEvent limitedEvent, @NonNull DateTimeZone dateTimeZone) {
        this.limitedEvent = limitedEvent;

        capacity = limitedEvent.getMaxCapacity();

        requireRegistration = limitedEvent.getRegistrationRequired();
        waitlist = limitedEvent.getWaitlist();

        localRegistrationStartTime = limitedEvent.getLocalRegistrationStartTime();
        registrationStartTime =
                localRegistrationStartTime == null
                        ? null
                        : limitedEvent.getLocalRegistrationStartTime().toDateTime(dateTimeZone);

        localStartTime = limitedEvent.getLocalStartTime();
        // Converted without a null check, so the event must carry a start time.
        startTime = limitedEvent.getLocalStartTime().toDateTime(dateTimeZone);

        localEndTime = limitedEvent.getLocalEndTime();
        endTime =
                localEndTime == null
                        ? null
                        : limitedEvent.getLocalEndTime().toDateTime(dateTimeZone);
    }

    private Integer getRegisteredAttendeesFromLimitedEvent() {
        return limitedEvent.getRegisteredAttendees();
    }

    /**
     * True after registration opens (or at any time when no opening is set) and before the event
     * starts. Both bounds are exclusive.
     */
    public boolean getCanRegister() {
        return (registrationStartTime == null || DateTime.now().isAfter(registrationStartTime)) &&
                DateTime.now().isBefore(startTime);
    }

    /**
     * returns the DateTime when the registration for the event opens
     * if this is null, that means there is no fixed registration time
     * @return DateTime indicating when the event registration window opens
     */
    @Nullable
    public DateTime getEventRegistrationTime() {
        return registrationStartTime;
    }

    public int getMaxCapacity() {
        // -1 when no capacity is set. isEventFull treats any value of 0 or below as unlimited.
        return capacity == null ? -1 : capacity;
    }

    public int getOpenSpaces() {
        // Clamped at 0, e.g. capacity 50 with 53 registered gives 0 rather than -3.
        int spaces = getMaxCapacity() - getRegisteredAttendees();
        return spaces < 0 ? 0 : spaces;
    }

    public int getRegisteredAttendees() {
        // -1 means the attendee count is not available
        return (getRegisteredAttendeesFromLimitedEvent() == null || getRegisteredAttendeesFromLimitedEvent() == -1)
                ? 0
                : getRegisteredAttendeesFromLimitedEvent();
    }

    public boolean getRegistrationRequired() {
        return requireRegistration != null && requireRegistration;
    }

    public boolean getWaitList() {
        return waitlist == null ? false : waitlist;
    }

    public boolean isEventFull() {
        return (getMaxCapacity() > 0 && getOpenSpaces() <= 0);
    }

    public boolean isEventInFuture() {
        return (DateTime.now().isBefore(startTime));
    }

    /**
     * @return true if now > eventEndTime (or eventStartTime if there is no end time)
     */
    public boolean isEventOver() {
        // Falls back to the start time when there is no end time.
        return (
                endTime == null
                        ? DateTime.now().isAfter(startTime)
                        : DateTime.now().isAfter(endTime));
    }

    /**
     * @return true if the event has no fixed registration date time, or it opens today.
     */
    public boolean isRegistrationOpeningToday() {
        // Compares start-of-day instants: the registration day against today, both in the
        // registration's zone.
        return
                registrationStartTime == null ||
                        registrationStartTime.withTimeAtStartOfDay().isEqual(DateTime.now(registrationStartTime.getZone()).withTimeAtStartOfDay());
    }

}
