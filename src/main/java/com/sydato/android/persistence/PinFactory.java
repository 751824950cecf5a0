/*
 * Builds lists of map pins for events, points of interest and plain locations from one guide's
 * database session. Locations flagged as Google Maps become Google Maps pins when the device has
 * Google Maps, checked once at construction, and web pins otherwise. Other locations get one
 * interactive pin per distinct map whose region references the location. When a location adds no
 * such pin, the first interactive pin already in the list is reused, or else a pin is made on the
 * lowest-ranked image map.
 */
package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class PinFactory {
    private final GuideLocationDao locationDao;
    private final GuideRegionDao regionDao;
    private final GuidePoiLocationDao poiLocationDao;
    private final GuideEventLocationDao eventLocationDao;
    private final GuideMapDao mapDao;
    private final boolean hasGoogleMaps;

    public PinFactory(DaoSession daoSession) {
        locationDao = daoSession.getGuideLocationDao();
        regionDao = daoSession.getGuideRegionDao();
        poiLocationDao = daoSession.getGuidePoiLocationDao();
        eventLocationDao = daoSession.getGuideEventLocationDao();
        mapDao = daoSession.getGuideMapDao();
        hasGoogleMaps = Util.hasGoogleMaps();
    }

    /**
     * Fallback for a location with no region: adds the chosen pin, or nothing when neither an
     * existing interactive pin nor an image map is found.
     */
    private void addPinlessLocation(int locationId, List<Pin> pins) {
        Pin pin = getPin(locationId, pins);
        if (pin != null) {
            pins.add(pin);
        }
    }

    /**
     * Example: regions on maps 3 and 7, plus a second region on map 3, yield two pins, because map
     * ids are collected into a set whose iteration order is not fixed.
     */
    private void addPinsAtLocation(int locationId, List<Pin> pins) {
        int countBefore = pins.size();
        for (int mapId : mapsWithLocation(locationId)) {
            pins.add(new Pin.Interactive(locationId, mapId));
        }
        // The fallback runs whenever this location added no pins, even if the list is still empty.
        if (countBefore == pins.size()) {
            addPinlessLocation(locationId, pins);
        }
    }

    /**
     * Maps are scanned in ascending rank; the first whose type equals "Image" ignoring case wins,
     * and null is returned when none matches.
     */
    private Pin getDefaultFromGuide(int locationId) {
        QueryBuilder<GuideMap> queryBuilder = mapDao.queryBuilder();
        queryBuilder.orderAsc(GuideMapDao.Properties.Rank);

        for (GuideMap map : queryBuilder.list()) {
            if ("Image".equalsIgnoreCase(map.getMapType())) {
                return new Pin.Interactive(locationId, (int) (long) map.getId());
            }
        }

        return null;
    }

    /**
     * Returns the first interactive pin already in the list, which may have come from an earlier
     * location in the same call.
     */
    private Pin getExisting(List<Pin> pins) {
        for (Pin pin : pins) {
            if (pin instanceof Pin.Interactive) {
                return pin;
            }
        }

        return null;
    }

    private Pin getPin(int locationId, List<Pin> pins) {
        Pin existingPin = getExisting(pins);
        return existingPin == null ? getDefaultFromGuide(locationId) : existingPin;
    }

    private Set<Integer> mapsWithLocation(int locationId) {
        Set<Integer> mapIds = new HashSet<Integer>();
        for (GuideRegion region : regionsWithLocation(locationId)) {
            mapIds.add((int) (long) region.getMapId());
        }

        return mapIds;
    }

    /**
     * A SQLiteException during the query is treated as no regions, which sends the caller to the
     * fallback path.
     */
    private List<GuideRegion> regionsWithLocation(int locationId) {
        try {
            QueryBuilder<GuideRegion> queryBuilder = regionDao.queryBuilder();
            queryBuilder.where(GuideRegionDao.Properties.LocationId.eq(locationId));

            return queryBuilder.list();
        } catch (SQLiteException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Skips null locations and any with latitude or longitude exactly 0; each remaining location
     * adds one pin, and with Google Maps that pin carries only the event id.
     */
    public ArrayList<Pin> fromAdHocEventLocations(List<Location> eventLocations, long eventId) {
        ArrayList<Pin> pins = new ArrayList<Pin>();

        for (Location eventLocation : eventLocations) {
            if (eventLocation == null || eventLocation.getLatitude() == 0 || eventLocation.getLongitude() == 0) {
                continue;
            }
            if (hasGoogleMaps) {
                pins.add(new Pin.GmapAdHocSchedulePin((int) eventId));
            } else {
                pins.add(new Pin.GmapWebPin(eventLocation));
            }
        }

        return pins;
    }

    public ArrayList<Pin> fromEvent(int eventId) {
        QueryBuilder<GuideEventLocation> queryBuilder = eventLocationDao.queryBuilder();
        queryBuilder.where(GuideEventLocationDao.Properties.EventId.eq(eventId));

        return fromEventLocations(queryBuilder.list());
    }

    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> pins = new ArrayList<Pin>();

        // Entries without a linked location are skipped; gmaps locations never go through the
        // region lookup.
        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();

            if (location == null) {
                continue;
            }

            if (location.isGmaps()) {

                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapEventPin((int) (long) location.getId(), (int) (long) eventLocation.getEventId()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }

            } else {
                addPinsAtLocation((int) (long) location.getId(), pins);
            }
        }

        return pins;
    }

    /**
     * Throws for a location whose type is "gmaps" ignoring case; a location id with no stored row
     * still goes through the region lookup and fallback.
     */
    public ArrayList<Pin> fromLocation(int locationId) {
        GuideLocation location = locationDao.load((long) locationId);
        if (location != null && "gmaps".equalsIgnoreCase(location.getLocationType())) {
            throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
        }

        ArrayList<Pin> pins = new ArrayList<Pin>();
        addPinsAtLocation(locationId, pins);

        return pins;
    }

    public ArrayList<Pin> fromPoi(int poiId) {
        QueryBuilder<GuidePoiLocation> queryBuilder = poiLocationDao.queryBuilder();
        queryBuilder.where(GuidePoiLocationDao.Properties.PoiId.eq(poiId));

        return fromPoiLocations(queryBuilder.list());
    }

    /**
     * Same flow as fromEventLocations, except Google Maps pins carry the POI id instead of the
     * event id.
     */
    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> pins = new ArrayList<Pin>();

        for (GuidePoiLocation poiLocation : poiLocations) {
            GuideLocation location = poiLocation.getLocation();

            if (location == null) {
                continue;
            }

            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapPoiPin((int) (long) location.getId(), (int) (long) poiLocation.getPoiId()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }

            } else {
                addPinsAtLocation((int) (long) location.getId(), pins);
            }
        }

        return pins;
    }
}
