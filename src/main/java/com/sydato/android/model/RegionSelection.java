package com.sydato.android.model;

import android.content.Context;

import com.sydato.util.router.UriLauncher;

/**
 * The location selected on a floor-plan map: its name and what opens when the selection is
 * tapped, the first point of interest at the location or else its first session.
 */
public class RegionSelection {
    private final int locationId;
    private final String name;
    private final String module;
    private final long itemId;

    /**
     * module is "poi" or "event", or null when nothing is at the location.
     */
    public RegionSelection(int locationId, String name, String module, long itemId) {
        this.locationId = locationId;
        this.name = name;
        this.module = module;
        this.itemId = itemId;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public boolean canOpen() {
        return module != null;
    }

    public void open(int guideId, Context context) {
        if (canOpen()) {
            UriLauncher.launch("gb://guide/" + guideId + "/" + module + "/" + itemId, context);
        }
    }
}
