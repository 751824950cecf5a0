package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted after the invitations were fetched from the server.
 */
public class EventConnectInvitationUpdated extends Event {
}
