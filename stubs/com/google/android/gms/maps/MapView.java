// Stand-in for Google Play services Maps (com.google.android.gms.maps.MapView): a view holding one GoogleMap, handed
// out through getMapAsync once the view's onCreate has run; it draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String KEY_LATITUDE = "MapView.camera.latitude";
    private static final String KEY_LONGITUDE = "MapView.camera.longitude";
    private static final String KEY_ZOOM = "MapView.camera.zoom";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Callbacks asked for before this are handed the map now; a saved camera is restored. */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        map = new GoogleMap(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    /**
     * onResume, onPause and onLowMemory do nothing here, as nothing is drawn; the real view
     * starts, stops and frees its map rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only target and zoom are saved, so a restored camera comes back with tilt and bearing 0,
        // unlike the real view, which restores the whole camera.
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble(KEY_LATITUDE, camera.target.latitude);
            outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
            outState.putFloat(KEY_ZOOM, camera.zoom);
        }
    }

    /** Must be called on the main thread; the callback runs there later, never inside this call. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (created) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }
}
