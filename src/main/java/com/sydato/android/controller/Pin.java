package com.sydato.android.controller;

import com.sydato.android.model.Location;
import com.sydato.persistence.guide.GuideLocation;

/**
 * Where something is shown on a map: a spot on one of the guide's own maps, a Google Maps pin for
 * a session, place or personal entry, or, without Google Maps, coordinates for a web map.
 */
public abstract class Pin {

    /** A location on one of the guide's image maps. */
    public static class Interactive extends Pin {
        public final int locationId;
        public final int mapId;

        public Interactive(int locationId, int mapId) {
            this.locationId = locationId;
            this.mapId = mapId;
        }
    }

    public static class GmapEventPin extends Pin {
        public final int locationId;
        public final int eventId;

        public GmapEventPin(int locationId, int eventId) {
            this.locationId = locationId;
            this.eventId = eventId;
        }
    }

    public static class GmapPoiPin extends Pin {
        public final int locationId;
        public final int poiId;

        public GmapPoiPin(int locationId, int poiId) {
            this.locationId = locationId;
            this.poiId = poiId;
        }
    }

    /** The location of a personal schedule entry. */
    public static class GmapAdHocSchedulePin extends Pin {
        public final int eventId;

        public GmapAdHocSchedulePin(int eventId) {
            this.eventId = eventId;
        }
    }

    public static class GmapWebPin extends Pin {
        public final String name;
        public final double latitude;
        public final double longitude;

        public GmapWebPin(Location location) {
            this.name = location.getName();
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }

        public GmapWebPin(GuideLocation location) {
            this.name = location.getName();
            this.latitude = location.getLatitude() != null ? location.getLatitude() : 0;
            this.longitude = location.getLongitude() != null ? location.getLongitude() : 0;
        }
    }
}
