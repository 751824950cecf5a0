// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi): the
// device's location, reached through a connected GoogleApiClient.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** The latest known location, or null when none is known yet. */
    Location getLastLocation(GoogleApiClient client);
}
