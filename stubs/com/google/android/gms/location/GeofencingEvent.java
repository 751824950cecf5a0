// Stand-in for Google Play services location (com.google.android.gms.location.GeofencingEvent): reads a geofence
// transition out of the Intent a geofence's PendingIntent delivers.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

public final class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "gms_error_code";
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    /**
     * LocationServices puts the request ids under this key, but this stub has no
     * getTriggeringGeofences to read them back, unlike Play services.
     */
    static final String EXTRA_REQUEST_IDS = "com.google.android.location.intent.extra.geofence_list";

    private final int errorCode;
    private final int transition;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int transition, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getIntExtra(EXTRA_TRANSITION, -1),
                (Location) intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL, or -1 when the intent holds no transition. */
    public int getGeofenceTransition() {
        return transition;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
