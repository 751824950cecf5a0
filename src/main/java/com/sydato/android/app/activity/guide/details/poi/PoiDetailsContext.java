/*
 * Queries every location row of the POI once, in the constructor, from the guide's DAO session.
 * From those rows it derives a single location text and the pin list, and stores both. The getters
 * then return the stored values or read the POI directly, so later changes to location rows are
 * not seen.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;

import java.util.List;

/**
 * Details context for a point of interest; its location text and pins come from its location
 * rows, read once.
 */
public class PoiDetailsContext extends DetailsContext {

    public final GuidePoi poi;

    private final String location;
    private final List<Pin> pins;

    public PoiDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide);
        this.poi = poi;

        // The same session serves both the location query and the PinFactory, so text and pins
        // come from the same rows.
        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        List<GuidePoiLocation> poiLocations = daoSession.getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(poi.getId())).list();
        // The location text depends on the row count: zero rows give null, two or more give the
        // MULTIPLE_LOCATIONS string, and exactly one gives that location's name, or null if the
        // row has no linked location.
        if (poiLocations.isEmpty()) {
            location = null;
        } else if (poiLocations.size() > 1) {
            location = getString(R.string.MULTIPLE_LOCATIONS);
        } else {
            GuideLocation guideLocation = poiLocations.get(0).getLocation();
            location = guideLocation == null ? null : guideLocation.getName();
        }
        // Pins are built from all the rows, even when the text is null or the multiple-locations
        // string.
        pins = new PinFactory(daoSession).fromPoiLocations(poiLocations);
    }

    @Override
    public String getImage() {
        return poi.getImageString();
    }

    @Override
    public String getTitle() {
        return poi.getName();
    }

    @Override
    public String getType() {
        // This is the type the layout's type and exclude attributes are matched against.
        return "poi";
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
    public String getSubtitle() {
        return poi.getLabel();
    }
}
