/*
 * Event carrying a user whose connection changed; AttendeesView updates that attendee in its
 * pager.
 */
package com.sydato.attendees;

import com.sydato.models.User;
import com.sydato.util.eventbus.Event;

public class ConnectionChangedEvent extends Event {
    private User user;

    public ConnectionChangedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
