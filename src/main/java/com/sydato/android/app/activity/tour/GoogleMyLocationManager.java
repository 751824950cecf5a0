package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;

/**
 * The device's last known location through Play services; the callbacks hear when it can be read.
 */
public class GoogleMyLocationManager {

    private final Context context;
    private final GoogleApiClient apiClient;

    public GoogleMyLocationManager(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .build();
    }

    public void connect() {
        apiClient.connect();
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    /**
     * Null until connected, without the location permission, or when no location is known yet.
     */
    public Location getMyLocation() {
        if (!apiClient.isConnected() || !PermissionsUtil.hasLocationPermission(context)) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }
}
