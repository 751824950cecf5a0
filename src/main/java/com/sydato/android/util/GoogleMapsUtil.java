package com.sydato.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.model.Marker;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Location services and the device's own map app, for the guide's Google map.
 */
public class GoogleMapsUtil {

    private static final String TAG = GoogleMapsUtil.class.getSimpleName();

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the marker's place, labelled with its title, in the map app; with no marker, searches
     * for the guide's name there.
     */
    public static void startNativeMap(Activity activity, Guide guide, Marker marker) {
        String uri;
        if (marker != null) {
            String position = marker.getPosition().latitude + "," + marker.getPosition().longitude;
            uri = "geo:" + position + "?q=" + position + "(" + Uri.encode(marker.getTitle()) + ")";
        } else {
            uri = "geo:0,0?q=" + Uri.encode(guide.getName());
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }
}
