package com.sydato.attendees.util;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.util.AbstractConnectionUserFactory;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The other side of a connection, seen from the signed-in user. The connection's own instance is
 * returned, so callers that change it change the connection.
 */
public class ConnectionUserFactory extends AbstractConnectionUserFactory {

    @Override
    public AttendeeConnection getConnectionUser(Connection connection) {
        if (connection == null) {
            return null;
        }
        if (connection.getUser1() != null && connection.getUser1().equals(GlobalsUtil.CURRENT_USER)) {
            return connection.getUser2();
        }
        return connection.getUser1();
    }
}
