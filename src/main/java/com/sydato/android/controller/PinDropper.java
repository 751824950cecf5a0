package com.sydato.android.controller;

import android.app.Activity;

import com.sydato.android.model.MapParams;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

/**
 * Shows a session, point of interest or location on the first floor-plan map that has it, through
 * the guide's MapViewer. A place on no floor-plan map falls back to the guide's first one; nothing
 * happens when there is none.
 */
public class PinDropper {
    private final int guideId;
    private final PinFactory pinFactory;

    public PinDropper(Guide guide, Activity activity) {
        this.guideId = guide.getGuideId();
        this.pinFactory = new PinFactory(guide.getDatabase(activity).getSession());
    }

    private void drop(List<Pin> pins, Activity activity) {
        for (Pin pin : pins) {
            if (pin instanceof Pin.Interactive) {
                Pin.Interactive interactive = (Pin.Interactive) pin;
                MapParams params = new MapParams(interactive.mapId, guideId);
                params.setLocationId(interactive.locationId);
                MapViewerFactory.getViewer(guideId).viewMap(params, activity);
                return;
            }
        }
    }

    public void pinEvent(long eventId, Activity activity) {
        drop(pinFactory.fromEvent((int) eventId), activity);
    }

    public void pinLocation(int locationId, Activity activity) {
        drop(pinFactory.fromLocation(locationId), activity);
    }

    public void pinPoi(long poiId, Activity activity) {
        drop(pinFactory.fromPoi((int) poiId), activity);
    }
}
