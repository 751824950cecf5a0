package com.sydato.android.model;

import android.os.Bundle;

import com.sydato.module_common.GuideParams;

/**
 * Which of a guide's floor-plan maps to show and, optionally, which location to select on it. The
 * map id travels under "id", the key a map link's id comes in (as an int or a String).
 */
public class MapParams extends GuideParams {
    public static final String PARAM_MAP_ID = "id";
    public static final String PARAM_LOCATION_ID = "locationId";

    private final long mapId;
    private int locationId = -1;

    public MapParams(int mapId, int guideId) {
        super(guideId);
        this.mapId = mapId;
    }

    public MapParams(Bundle args) {
        super(args);
        Object id = args.get(PARAM_MAP_ID);
        mapId = id != null ? Long.parseLong(id.toString()) : -1;
        locationId = args.getInt(PARAM_LOCATION_ID, -1);
    }

    /**
     * -1 when no map is named.
     */
    public long getMapId() {
        return mapId;
    }

    /**
     * -1 when no location is named.
     */
    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    @Override
    public Bundle toBundle() {
        Bundle args = super.toBundle();
        args.putLong(PARAM_MAP_ID, mapId);
        args.putInt(PARAM_LOCATION_ID, locationId);
        return args;
    }
}
