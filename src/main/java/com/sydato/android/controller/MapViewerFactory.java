package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.model.MapParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The map viewer of each guide: the one a map screen showing that guide registered, or else one
 * that opens the map screen.
 */
public class MapViewerFactory {

    private static final Map<Integer, MapViewer> VIEWERS = new HashMap<>();

    private static final MapViewer ACTIVITY_VIEWER = (params, context) -> {
        Intent intent = new Intent(context, MapActivity.class);
        params.setAsExtras(intent);
        context.startActivity(intent);
    };

    public static MapViewer getViewer(int guideId) {
        MapViewer viewer = VIEWERS.get(guideId);
        return viewer != null ? viewer : ACTIVITY_VIEWER;
    }

    public static void setViewer(int guideId, MapViewer viewer) {
        VIEWERS.put(guideId, viewer);
    }

    public static void removeViewer(int guideId) {
        VIEWERS.remove(guideId);
    }
}
