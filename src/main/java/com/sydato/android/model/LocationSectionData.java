/*
 * Builds the search list of floor-plan locations from the guide database. query walks every stored
 * region, loads the location each region points to, and keeps those that are not Google-map
 * locations as Item results. Each Item shows its name through toString and, when picked, hands
 * back an ItemClick that wraps itself.
 */
package com.sydato.android.model;

import com.sydato.android.view.BaseMapSearchView;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locations a floor-plan map search offers: those with a region on one of the guide's maps.
 * Tapping one posts its ItemClick on the event bus.
 */
public class LocationSectionData {

    public static class Item implements BaseMapSearchView.Result {
        private final int locationId;
        private final String name;

        public Item(int locationId, String name) {
            this.locationId = locationId;
            this.name = name;
        }

        public int getLocationId() {
            return locationId;
        }

        @Override
        public Object getItemClick() {
            return new ItemClick(this);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class ItemClick {
        public final Item item;

        public ItemClick(Item item) {
            this.item = item;
        }
    }

    public static List<Item> query(DaoSession session) {
        // Keyed by location id, so a location with several regions yields one item. LinkedHashMap
        // keeps the order in which each location was first met, because a later put replaces the
        // value but not its position.
        Map<Long, Item> items = new LinkedHashMap<>();
        for (GuideRegion region : session.getGuideRegionDao().loadAll()) {
            // A region whose location row is missing loads null and is skipped by the check below.
            GuideLocation location = session.getGuideLocationDao().load(region.getLocationId());
            if (location != null && !location.isGmaps()) {
                // The boxed Long id is unboxed and then cast to int for Item.
                items.put(location.getId(), new Item((int) (long) location.getId(), location.getName()));
            }
        }
        return new ArrayList<>(items.values());
    }
}
