/*
 * Watches one geofence through Play services, using a GoogleApiClient with the LocationServices
 * API. connect() is asynchronous. onConnected then calls registerGeofence, which returns quietly
 * unless a geofence has been set, the client is connected and location permission is held. So
 * either setGeofence comes before connect, or registerGeofence is called again later. The same
 * client also serves the last known location.
 */
package com.sydato.android.app.activity.tour;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;

/**
 * Watches one geofence through Play services. Once connected, the geofence is registered; its
 * transitions arrive as ACTION_GEOFENCE_TRANSITION broadcasts for a GeofenceReceiver. Without
 * the location permission the activity is asked for it (request code 20), and the
 * caller registers again when it is granted.
 */
public class GoogleGeofenceManager implements GoogleApiClient.ConnectionCallbacks {

    private final Context context;
    private final GoogleApiClient apiClient;
    /**
     * Built once and used both to add and to remove geofences, so the removal matches what was
     * added.
     */
    private final PendingIntent pendingIntent;
    /**
     * Null until setGeofence. While it is null, registerGeofence does nothing.
     */
    private Geofence geofence;

    public GoogleGeofenceManager(Context context) {
        this.context = context;
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        // setPackage limits delivery of the broadcast to this app's receivers.
        Intent intent = new Intent(GeofenceReceiver.ACTION_GEOFENCE_TRANSITION).setPackage(context.getPackageName());
        // With request code 0 and FLAG_UPDATE_CURRENT, every instance gets the same PendingIntent.
        // FLAG_MUTABLE lets Play services add the transition extras.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Only stores the geofence. It is registered on the next onConnected or registerGeofence call.
     */
    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public void connect() {
        // Returns at once. Registration happens later, in onConnected.
        apiClient.connect();
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        registerGeofence();
    }

    /**
     * A suspension is not handled. Registration runs again only on the next onConnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    public void registerGeofence() {
        // Returns quietly in both cases; nothing is queued for later.
        if (geofence == null || !apiClient.isConnected()) {
            return;
        }
        if (!PermissionsUtil.hasLocationPermission(context)) {
            // With a non-activity context nobody is prompted, and the method just returns.
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionsUtil.LOCATION_REQUEST_CODE);
            }
            return;
        }
        // INITIAL_TRIGGER_ENTER fires right away if the device is already inside the geofence.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        LocationServices.GeofencingApi.addGeofences(apiClient, request, pendingIntent);
    }

    /**
     * Removes every geofence added with this PendingIntent. While disconnected it does nothing.
     */
    public void unregisterGeofence() {
        if (apiClient.isConnected()) {
            LocationServices.GeofencingApi.removeGeofences(apiClient, pendingIntent);
        }
    }

    /**
     * Null until connected, without the location permission, or when no location is known yet.
     */
    public Location getMyLocation() {
        // Same guard as the other location paths here. Without a connection or permission it
        // returns null before asking Play services.
        if (!apiClient.isConnected() || !PermissionsUtil.hasLocationPermission(context)) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }
}
