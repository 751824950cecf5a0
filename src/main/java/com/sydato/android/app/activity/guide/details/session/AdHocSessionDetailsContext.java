/*
 * Builds the details context for an ad hoc schedule session. It reuses the session-details base,
 * then supplies its own location text and map pins. The constructor looks up the ad hoc schedule
 * item saved for this guide and session, and copies that item's location fields into a Location
 * kept in selectedLocation. That single location is passed to PinFactory, together with the item's
 * id, to build the pins. The location text still comes from the session's own location string, not
 * from the ad hoc item.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

public class AdHocSessionDetailsContext extends SessionDetailsContext {

    public final GuideEvent session;
    private final String location;
    private final ArrayList<Pin> pins;
    private Location selectedLocation;

    public AdHocSessionDetailsContext(final Context context, final Guide guide, GuideEvent session) {
        super(context, guide, session);

        this.session = session;
        this.location = session.getLocationString();

        AdHocScheduleItem adHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(
                context,
                guide.getId(),
                session.getId());
        // Must run before the pin list is built below, because it fills selectedLocation, which
        // becomes the only entry of loc.
        setAdHocScheduleLocation(adHocScheduleItem);

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        ArrayList<Location> loc = new ArrayList<>();
        loc.add(selectedLocation);
        // The factory receives a one-element list plus the ad hoc item's id, so this context
        // always works from exactly the one location copied from the item.
        pins = new PinFactory(daoSession).fromAdHocEventLocations(loc, adHocScheduleItem.getId());

    }

    private void setAdHocScheduleLocation(final AdHocScheduleItem scheduleItem) {
        Location location = new Location();
        location.setName(scheduleItem.getLocationName());
        location.setAddress(scheduleItem.getLocationAddress());
        // Coordinates are set only when present, so a null latitude or longitude is never handed
        // to the setter and the Location keeps whatever coordinate it starts with.
        if (scheduleItem.getLocationLat() != null) {
            location.setLatitude(scheduleItem.getLocationLat());
        }
        if (scheduleItem.getLocationLon() != null) {
            location.setLongitude(scheduleItem.getLocationLon());
        }
        location.setStreet(scheduleItem.getLocationStreet());
        location.setCity(scheduleItem.getLocationCity());
        location.setZipcode(scheduleItem.getLocationZipcode());
        location.setState(scheduleItem.getLocationState());
        location.setCountry(scheduleItem.getLocationCountry());
        selectedLocation = location;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public String getType() {
        return "event";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

}
