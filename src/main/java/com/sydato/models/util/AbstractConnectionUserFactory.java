/*
 * Resolves a Connection to its AttendeeConnection, or null; the connection sort reads names
 * through it.
 */
package com.sydato.models.util;

import androidx.annotation.Nullable;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;

public abstract class AbstractConnectionUserFactory {
    @Nullable
    public abstract AttendeeConnection getConnectionUser(Connection connection);
}
