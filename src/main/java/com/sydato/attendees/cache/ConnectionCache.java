/*
 * Caches the user's connections in a store named per API key, e.g. "connections:abc", and derives
 * connection users, per-guide lists and removals from what is stored. Each entry's key joins its
 * guide id and the connection user's legacy id. Reads go through readAll, and removal scans the
 * full list to find the stored object to delete.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.cache.Cache;

import java.util.ArrayList;
import java.util.List;

public class ConnectionCache extends Cache {
    private static final String DB_NAME = "connections";

    private final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public ConnectionCache(Context applicationContext, String apiKey) {
        super(applicationContext, String.format("%s:%s", DB_NAME, apiKey));
    }

    private String constructKey(long guideId) {
        return String.format("%s:%s", dbName, guideId);
    }

    @Override
    protected String generateKey(Object item) {
        Connection connection = (Connection) item;
        // Key is "guideId:legacyUserId", with the text "null" in place of a missing guide or user,
        // e.g. "7:null" for guide 7 with no resolvable user.
        return String.format("%s:%s",
                connection.getConnectionGuide() != null ? connection.getConnectionGuide().getId() : "null",
                connectionUserFactory.getConnectionUser(connection) != null ?
                        connectionUserFactory.getConnectionUser(connection).getIdLegacy() : "null");
    }

    public User getConnectionUser(String userId) {
        return NetworkingUtil.getConnectionUser(getConnections(), userId);
    }

    public List<User> getConnectionUsers() {
        List<Connection> cachedConnections = readAll(Connection.class);

        // Returns null, not an empty list, when nothing is cached, so callers must check for null.
        if (cachedConnections == null || cachedConnections.isEmpty()) return null;

        List<User> users = new ArrayList<>();

        for (Connection connection : cachedConnections) {
            // Null entries are skipped, but a connection whose user the factory can't resolve may
            // still add a null element.
            if (connection != null) {
                users.add(connectionUserFactory.getConnectionUser(connection));
            }
        }

        return users;
    }

    public List<Connection> getConnections() {
        return readAll(Connection.class);
    }

    public List<Connection> getConnectionsForGuide(long guideId) {
        // Reads with the key built as "dbName:guideId" for the given guide.
        return readAll(Connection.class, constructKey(guideId));
    }

    public boolean removeConnection(long connectionId) {
        // Deletes the first cached connection whose id matches and returns the result of delete;
        // an empty cache or no match gives false.
        List<Connection> cachedConnections = getConnections();

        if (cachedConnections == null || cachedConnections.isEmpty()) {
            return false;
        }

        for (Connection connection : cachedConnections) {
            if (connection != null && connection.getId() == connectionId) {
                return delete(connection);
            }
        }

        return false;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }
}
