/*
 * Abstract broadcast receiver whose subclasses handle geofence transitions in onReceive. The
 * static helpers register and unregister a receiver with an activity for the geofence action. A
 * flag on each receiver instance records whether it is registered.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the geofence transitions that GoogleGeofenceManager's PendingIntent sends, while it is
 * registered with an activity. Registering or unregistering twice does nothing.
 */
public abstract class GeofenceReceiver extends BroadcastReceiver {

    /**
     * Must match the action on GoogleGeofenceManager's PendingIntent, or no transitions arrive.
     */
    public static final String ACTION_GEOFENCE_TRANSITION = "com.sydato.android.action.TOUR_GEOFENCE_TRANSITION";

    /**
     * Tracked per receiver instance. It does not record which activity the receiver was registered
     * with.
     */
    private boolean registered;

    public static void registerGeofenceReceiver(Activity activity, GeofenceReceiver receiver) {
        if (!receiver.registered) {
            IntentFilter filter = new IntentFilter(ACTION_GEOFENCE_TRANSITION);
            // On O and later the receiver is registered as not exported, so broadcasts from other
            // apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter);
            }
            // Set only after registerReceiver returns, so a throwing call leaves the flag false.
            receiver.registered = true;
        }
    }

    public static void unregisterGeofenceReceiver(Activity activity, GeofenceReceiver receiver) {
        if (receiver.registered) {
            // unregisterReceiver throws for a receiver that is not registered. The flag prevents
            // that and allows a later registration.
            activity.unregisterReceiver(receiver);
            receiver.registered = false;
        }
    }
}
