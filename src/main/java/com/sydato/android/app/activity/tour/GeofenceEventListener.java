package com.sydato.android.app.activity.tour;

/**
 * Hears that the device entered the geofence around the next stop.
 */
public interface GeofenceEventListener {

    void onArrived();
}
