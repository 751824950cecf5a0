package com.sydato.android.model;

import com.sydato.android.view.BaseMapSearchView;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The points of interest a map search offers: those at a Google-map location, or at a floor-plan
 * one. Tapping one posts its ItemClick on the event bus.
 */
public class PoiSectionData {

    public static class Item implements BaseMapSearchView.Result {
        public final long poiId;
        private final String name;

        public Item(long poiId, String name) {
            this.poiId = poiId;
            this.name = name;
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

    /**
     * One item per point of interest, however many matching locations it has.
     */
    public static List<Item> query(DaoSession session, boolean gmaps) {
        Map<Long, Item> items = new LinkedHashMap<>();
        for (GuidePoiLocation poiLocation : session.getGuidePoiLocationDao().loadAll()) {
            GuideLocation location = poiLocation.getLocation();
            GuidePoi poi = session.getGuidePoiDao().load(poiLocation.getPoiId());
            if (location != null && poi != null && location.isGmaps() == gmaps) {
                items.put(poi.getId(), new Item(poi.getId(), poi.getName()));
            }
        }
        return new ArrayList<>(items.values());
    }
}
