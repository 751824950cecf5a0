package com.sydato.attendees.util;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.List;

/**
 * Finds a user in fetched attendees, connections and invitations by the user's legacy id.
 */
public class NetworkingUtil {

    private static final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    /**
     * The connected user with this legacy id, or null when there is no such connection.
     */
    public static User getConnectionUser(List<Connection> connections, String idLegacy) {
        if (connections == null || idLegacy == null) {
            return null;
        }
        for (Connection connection : connections) {
            User user = connectionUserFactory.getConnectionUser(connection);
            if (user != null && idLegacy.equals(user.getIdLegacy())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The inviter or invitee with this legacy id, or null when no invitation involves the user.
     */
    public static User getInvitationUser(List<Invitation> invitations, String idLegacy) {
        if (invitations == null || idLegacy == null) {
            return null;
        }
        for (Invitation invitation : invitations) {
            if (invitation == null) {
                continue;
            }
            if (invitation.getInviter() != null && idLegacy.equals(invitation.getInviter().getIdLegacy())) {
                return invitation.getInviter();
            }
            if (invitation.getInvitee() != null && idLegacy.equals(invitation.getInvitee().getIdLegacy())) {
                return invitation.getInvitee();
            }
        }
        return null;
    }

    public static User getMatchingAttendee(List<Attendee> attendees, User user) {
        if (attendees == null || user == null) {
            return null;
        }
        for (Attendee attendee : attendees) {
            if (user.equals(attendee)) {
                return attendee;
            }
        }
        return null;
    }
}
