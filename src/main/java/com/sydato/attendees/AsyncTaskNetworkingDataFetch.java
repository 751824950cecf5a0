/*
 * Loads attendees, connections and invitations on a background thread and hands them to a listener
 * on the main thread. Each list follows the same path: a cache checked less than
 * UPDATE_INTERVAL_MS ago is read, otherwise the API is called, a non-empty reply replaces the
 * cache, and a failed request or null body falls back to whatever the cache holds. Attendees are
 * fetched only when a guide with a product identifier was given; connections and invitations need
 * a session id and use caches keyed by the current user. After loading, connections and
 * invitations are tagged with ids and connection statuses, invitations from other guides are
 * dropped, and attendees and connections go through the UserUtil helpers.
 */
package com.sydato.attendees;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.event.EventConnectInvitationUpdated;
import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AsyncTaskNetworkingDataFetch extends AsyncTask<Void, Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult> {
    /**
     * One minute. A cache whose last check is younger than this is used without a request, unless
     * force is set.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);


    public interface Listener {
        void onNetworkingDataFetched(NetworkingDataFetchResult result);
    }

    /**
     * Inner class, so each result keeps a reference to its task. Any of its lists may be null when
     * neither the network nor the cache yielded data.
     */
    public class NetworkingDataFetchResult {
        private List<Attendee> mAttendees;
        private List<Connection> mConnections;
        private List<Invitation> mInvitations;

        public List<Attendee> getAttendees() {
            return mAttendees;
        }

        public List<Connection> getConnections() {
            return mConnections;
        }

        public List<Invitation> getInvitations() {
            return mInvitations;
        }

        public void setAttendees(List<Attendee> attendees) {
            mAttendees = attendees;
        }

        public void setConnections(List<Connection> connections) {
            mConnections = connections;
        }

        public void setInvitations(List<Invitation> invitations) {
            mInvitations = invitations;
        }
    }

    private Context context;
    private String productIdentifier;
    private long guideId;
    private Listener listener;
    private Guide guide;
    /**
     * When true, the network is asked even if a fresh cache exists; the cache still serves as the
     * fallback on failure.
     */
    private boolean force;

    /**
     * These caches are created inside doInBackground and read by the cache and load helpers;
     * before that point the helpers see null and do nothing.
     */
    private AttendeeCache attendeeCache;
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;

    private NetworkingApi api;
    private ConnectionUserFactory connectionUserFactory;

    public AsyncTaskNetworkingDataFetch(Context context, boolean force, Guide guide, Listener listener) {
        this.connectionUserFactory = new ConnectionUserFactory();
        this.context = context;
        this.force = force;
        this.guide = guide;
        // -1 stands for "no guide" and later turns off the invitation guide filter; a null
        // productIdentifier likewise skips the attendee fetch.
        this.guideId = guide != null ? guide.getGuideId() : -1;
        this.productIdentifier = guide != null ? guide.getProductIdentifier() : null;
        this.listener = listener;
        this.api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    /**
     * Replaces stored attendees only with a non-empty list. A null or empty reply leaves the old
     * rows and the last-checked time untouched, so the next run asks the network again. Rows are
     * written only if deletion succeeded, but the timestamp is stamped either way and the cache is
     * closed here.
     */
    private void cacheAttendees(GetAttendeesResponse getAttendeesResponse) {
        if (getAttendeesResponse != null
                && attendeeCache != null
                && getAttendeesResponse.getAttendees() != null
                && !getAttendeesResponse.getAttendees().isEmpty()) {

            if (attendeeCache.deleteAll()) {
                attendeeCache.write(getAttendeesResponse.getAttendees());
            }

            attendeeCache.updateLastTimeChecked();
            attendeeCache.close();
        }
    }

    /**
     * Same replace-on-non-empty rule as for attendees: an empty list from the server is not stored
     * and does not refresh the timestamp.
     */
    private void cacheConnections(List<Connection> connections) {
        if (connectionCache != null
                && connections != null
                && !connections.isEmpty()) {

            if (connectionCache.deleteAll()) {
                connectionCache.write(connections);
            }

            connectionCache.updateLastTimeChecked();
            connectionCache.close();
        }
    }

    /**
     * Same replace-on-non-empty rule as cacheConnections.
     */
    private void cacheInvitations(List<Invitation> invitations) {
        if (invitationCache != null
                && invitations != null
                && !invitations.isEmpty()) {

            // The metadata is kept: it holds the cache's version, and without it the next opening
            // would wipe the cache as an old one.
            if (invitationCache.deleteAll(true)) {
                invitationCache.write(invitations);
            }

            invitationCache.updateLastTimeChecked();
            invitationCache.close();
        }
    }

    private NetworkingDataFetchResult constructResultObject(List<Attendee> attendees,
                                                            List<Connection> connections,
                                                            List<Invitation> invitations) {
        NetworkingDataFetchResult result = new NetworkingDataFetchResult();
        result.setAttendees(attendees);
        result.setConnections(connections);
        result.setInvitations(invitations);
        return result;
    }

    /**
     * Returns null rather than an empty list when the cache is absent or has no rows, so callers
     * treat "nothing cached" and "no cache" alike.
     */
    private List<Attendee> loadAttendeesFromCache() {
        if (attendeeCache != null && attendeeCache.count() > 0) {
            return attendeeCache.getAttendees();
        }
        return null;
    }

    private List<Connection> loadConnectionsFromCache() {
        if (connectionCache != null && connectionCache.count() > 0) {
            return connectionCache.getConnections();
        }
        return null;
    }

    private List<Invitation> loadInvitationsFromCache() {
        if (invitationCache != null && invitationCache.count() > 0) {
            return invitationCache.getInvitations();
        }
        return null;
    }

    @Override
    protected NetworkingDataFetchResult doInBackground(Void... params) {
        // Names the worker thread so it can be identified in thread dumps and crash reports.
        Thread.currentThread().setName("AsyncTaskNetworkingDataFetch");

        //=========
        // Attendees
        //=========
        List<Attendee> attendees = null;

        // Attendees are keyed by the guide's product, so without a guide the list stays null.
        if (guide != null && productIdentifier != null) {
            attendeeCache = new AttendeeCache(context, guide.getProductIdentifier());

            // Example: not forced and last checked 30 s ago gives the cache; 90 s ago, forced, or
            // no rows gives the network. The count() > 0 check keeps an empty cache from being
            // trusted.
            if (!force && attendeeCache.count() > 0
                    && System.currentTimeMillis() - attendeeCache.getLastTimeChecked() < UPDATE_INTERVAL_MS)  {
                attendees = loadAttendeesFromCache();
            } else {
                try {
                    // Synchronous Retrofit call, which is allowed here because this runs off the
                    // main thread. A null body or an IOException falls back to the cache; other
                    // exceptions propagate.
                    GetAttendeesResponse getAttendeesResponse = api.getAttendees(productIdentifier).execute().body();
                    if (getAttendeesResponse != null) {
                        attendees = getAttendeesResponse.getAttendees();
                        cacheAttendees(getAttendeesResponse);
                    } else {
                        attendees = loadAttendeesFromCache();
                    }
                } catch (IOException e) {
                    attendees = loadAttendeesFromCache();
                }
            }

            if (attendeeCache != null) {
                attendeeCache.close();
            }
        }

        //=========
        // Connections
        //=========

        List<Connection> connections = null;

        // The session id only decides whether connections and invitations are requested. The
        // caches below are keyed by the current user's legacy id, which is null when no user is
        // set.
        String userId = BaseSessionState.getInstance().getData();
        connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        // Unlike attendees, a fresh cache is read even when force is set; force then only decides
        // whether the network is also asked.
        if (connectionCache != null
                && System.currentTimeMillis() - connectionCache.getLastTimeChecked() < UPDATE_INTERVAL_MS) {
            connections = loadConnectionsFromCache();
        }

        // Example: userId present and a fresh cache with 5 rows means no request; force set, or
        // nothing cached, means a request. Without a userId, the cached value (possibly null) is
        // kept.
        if (!TextUtils.isEmpty(userId) && (force || connections == null || connections.isEmpty())) {
            // Cleared so that only the network body counts. If the request fails, the cache is
            // re-read below regardless of its age.
            connections = null;
            try {
                connections = api.getConnections().execute().body();
            } catch (IOException e) {
                // fall back to the cache below
            }

            // A non-null body, even an empty list, is returned as is; only non-empty lists reach
            // the cache.
            if (connections != null) {
                cacheConnections(connections);
            } else {
                connections = loadConnectionsFromCache();
            }
        }

        if (connectionCache != null) {
            connectionCache.close();
        }

        if (connections != null && !connections.isEmpty()) {
            // Tags the AttendeeConnection that the factory maps each connection to with three
            // values: the connection id, the connection guide's name ("" when absent) and ACTIVE
            // status. Connections the factory maps to null are left unchanged.
            for (Connection connection : connections) {
                if (connection != null && null != connectionUserFactory.getConnectionUser(connection)) {
                    AttendeeConnection connectionUser = connectionUserFactory.getConnectionUser(connection);
                    connectionUser.setConnectionId(connection.getId());

                    connectionUser.setConnectionGuideName(connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");
                    connectionUser.setConnectionStatus(AttendeeConnection.ConnectionStatus.ACTIVE);

                    connectionUser.setConnectionStatus(AttendeeConnection.ConnectionStatus.ACTIVE);
                }
            }
        }

        //=========
        // Invitations
        //=========

        List<Invitation> invitations = null;

        // Invitations use a cache keyed by the same user id as connections.
        invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        if (invitationCache != null
                && System.currentTimeMillis() - invitationCache.getLastTimeChecked() < UPDATE_INTERVAL_MS) {
            invitations = loadInvitationsFromCache();
        }

        // Same decision as for connections: fetch when forced or when nothing fresh was cached,
        // and re-read the cache at any age on failure.
        if (!TextUtils.isEmpty(userId) && (force || invitations == null || invitations.isEmpty())) {
            invitations = null;
            try {
                invitations = api.getInvitations().execute().body();
            } catch (IOException e) {
                // fall back to the cache below
            }

            if (invitations != null) {
                // A ClassCastException while caching is logged to Crashlytics instead of failing
                // the task. The fetched invitations are still returned, but no update event is
                // posted.
                try {
                    cacheInvitations(invitations);
                    // Posted from the background thread only after a successful fetch, so
                    // subscribers hear of new invitations before the listener gets the result.
                    EventBus.getDefault().post(new EventConnectInvitationUpdated());
                } catch (ClassCastException e){
                    Crashlytics.logException(e);
                }
            } else {
                invitations = loadInvitationsFromCache();
            }
        }

        if (invitationCache != null) {
            invitationCache.close();
        }

        if (invitations != null && !invitations.isEmpty()) {
            for (Invitation invitation : invitations) {
                // Invitations missing either the inviter or the invitee get no ids and no status.
                if (invitation != null && invitation.getInvitee() != null && invitation.getInviter() != null) {

                    invitation.getInvitee().setInvitationId(invitation.getId());
                    invitation.getInviter().setInvitationId(invitation.getId());

                    // Direction is judged against the current user via equals. An invitation to
                    // them marks the inviter INBOUND; one from them marks the invitee OUTBOUND;
                    // one between two other users gets only ids.
                    if (invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                        invitation.getInviter().setConnectionStatus(AttendeeConnection.ConnectionStatus.INBOUND);

                    } else if (invitation.getInviter().equals(GlobalsUtil.CURRENT_USER)) {
                        invitation.getInvitee().setConnectionStatus(AttendeeConnection.ConnectionStatus.OUTBOUND);
                    }
                }
            }
        }

        // Filter out invitations from other guides
        if (guideId != -1 && invitations != null && !invitations.isEmpty()) {
            // Runs after caching, so the cache keeps invitations from every guide and only the
            // returned list is narrowed. Example: with guideId 42, invitations whose guide id is
            // "42" stay, those with no guide stay, and one with "7" is removed.
            Iterator<Invitation> iterator = invitations.iterator();
            while (iterator.hasNext()) {
                Invitation invitation = iterator.next();
                if (invitation != null
                        && invitation.getConnectionGuide() != null
                        && !invitation.getConnectionGuide().getId().equals(String.valueOf(guideId))) {
                    iterator.remove();
                }
            }
        }

        //=========
        // Sorting
        //=========
        UserUtil.sortUserList(context, attendees);
        // Only attendees and connections are passed to the UserUtil helpers; invitations keep the
        // order they were loaded in.
        UserUtil.sortConnectionList(context, connections, connectionUserFactory);

        //=========
        // Done!
        //=========

        return constructResultObject(attendees, connections, invitations);
    }

    @Override
    final protected void onPostExecute(NetworkingDataFetchResult result) {
        super.onPostExecute(result);
        // Runs on the main thread. The listener must be non-null; it always receives a result
        // object, though any of its three lists may be null.
        listener.onNetworkingDataFetched(result);
    }

}
