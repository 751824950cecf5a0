package com.sydato.android.model;

import com.sydato.android.view.BaseMapSearchView;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sessions a map search offers: those held at a Google-map location, or at a floor-plan one.
 * Tapping one posts its ItemClick on the event bus.
 */
public class EventSectionData {

    public static class Item implements BaseMapSearchView.Result {
        public final long eventId;
        private final String name;

        public Item(long eventId, String name) {
            this.eventId = eventId;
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
     * One item per session, however many matching locations it has.
     */
    public static List<Item> query(DaoSession session, boolean gmaps) {
        Map<Long, Item> items = new LinkedHashMap<>();
        for (GuideEventLocation eventLocation : session.getGuideEventLocationDao().loadAll()) {
            GuideLocation location = eventLocation.getLocation();
            GuideEvent event = session.getGuideEventDao().load(eventLocation.getEventId());
            if (location != null && event != null && location.isGmaps() == gmaps) {
                items.put(event.getId(), new Item(event.getId(), event.getName()));
            }
        }
        return new ArrayList<>(items.values());
    }
}
