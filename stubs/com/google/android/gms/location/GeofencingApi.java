// Stand-in for Google Play services location (com.google.android.gms.location.GeofencingApi): adds and removes
// geofences through a connected GoogleApiClient.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public interface GeofencingApi {

    PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent);

    PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent);

    PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds);
}
