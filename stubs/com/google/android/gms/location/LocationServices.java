// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices): the location and
// geofencing services. There is no GPS: a location exists once a test or the start command hands one to
// deliverLocation, which also fires the geofences it enters or leaves.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    /** A geofence added through GeofencingApi, with whether the device is inside it. */
    private static final class Registration {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final Context context;
        boolean inside;

        Registration(Geofence geofence, PendingIntent pendingIntent, Context context) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.context = context;
        }
    }

    private static final List<Registration> registrations = new ArrayList<>();
    private static Location lastLocation;

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            checkConnected(client);
            synchronized (LocationServices.class) {
                return lastLocation == null ? null : new Location(lastLocation);
            }
        }
    };

    public static final GeofencingApi GeofencingApi = new GeofencingApi() {
        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
            checkConnected(client);
            synchronized (LocationServices.class) {
                // This stub sets no cap on how many geofences are added, while Play services
                // refuses more than 100 per app.
                for (Geofence geofence : request.getGeofences()) {
                    removeWhere(null, geofence.getRequestId());
                    Registration registration = new Registration(geofence, pendingIntent, client.getContext());
                    registrations.add(registration);
                    if (lastLocation != null && contains(geofence, lastLocation)) {
                        registration.inside = true;
                        // Only INITIAL_TRIGGER_ENTER is honoured here; this stub ignores
                        // INITIAL_TRIGGER_EXIT and INITIAL_TRIGGER_DWELL, which Play services acts
                        // on.
                        if ((request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                                && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                            fire(registration, Geofence.GEOFENCE_TRANSITION_ENTER, lastLocation);
                        }
                    }
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
            checkConnected(client);
            synchronized (LocationServices.class) {
                removeWhere(pendingIntent, null);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
            checkConnected(client);
            synchronized (LocationServices.class) {
                for (String requestId : geofenceRequestIds) {
                    removeWhere(null, requestId);
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    private LocationServices() {
    }

    /**
     * Stand-in only: the device is now at {@code location}. It becomes the last known location,
     * and every geofence it enters or leaves sends its PendingIntent with the transition.
     */
    public static synchronized void deliverLocation(Location location) {
        lastLocation = new Location(location);
        long now = SystemClock.elapsedRealtime();
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            long expiry = registration.geofence.getExpirationTime();
            // In this stub, expired geofences are dropped only when a location arrives, while Play
            // services removes them once they expire.
            if (expiry != Geofence.NEVER_EXPIRE && now > expiry) {
                it.remove();
                continue;
            }
            boolean inside = contains(registration.geofence, location);
            int types = registration.geofence.getTransitionTypes();
            boolean alive = true;
            // Only enter and exit are reported. This stub never sends GEOFENCE_TRANSITION_DWELL,
            // which Play services sends after the loitering delay.
            if (inside && !registration.inside && (types & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                alive = fire(registration, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            } else if (!inside && registration.inside && (types & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                alive = fire(registration, Geofence.GEOFENCE_TRANSITION_EXIT, location);
            }
            registration.inside = inside;
            if (!alive) {
                it.remove();
            }
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static boolean contains(Geofence geofence, Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(),
                location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= geofence.getRadius();
    }

    /** Drops registrations matching the PendingIntent and/or request id (null matches any). */
    private static void removeWhere(PendingIntent pendingIntent, String requestId) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if ((pendingIntent == null || registration.pendingIntent.equals(pendingIntent))
                    && (requestId == null || registration.geofence.getRequestId().equals(requestId))) {
                it.remove();
            }
        }
    }

    /** Returns false when the PendingIntent has been cancelled, so the geofence is gone. */
    private static boolean fire(Registration registration, int transition, Location location) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, new Location(location));
        fillIn.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{registration.geofence.getRequestId()});
        try {
            registration.pendingIntent.send(registration.context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
