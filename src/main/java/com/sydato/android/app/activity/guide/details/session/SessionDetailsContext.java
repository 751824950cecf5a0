/*
 * Details context for a guide session. The constructor queries the guide's DaoSession for every
 * GuideEventLocation whose event id matches this module's id. From that one list it derives both
 * the summary location text and the map pins. Both are computed once and kept in final fields, so
 * later changes to the stored locations appear only in a newly built context.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SessionDetailsContext extends ModuleDetailsContext {

    public final GuideEvent session;

    private final String location;
    private final ArrayList<Pin> pins;
    public SessionDetailsContext(final Context context, final Guide guide, final GuideEvent session) {
        super(context, guide, session);

        this.session = session;

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        QueryBuilder<GuideEventLocation> queryBuilder = daoSession.getGuideEventLocationDao().queryBuilder();
        // Filters on getId(), so the base constructor must already have made the id available by
        // the time this runs.
        queryBuilder.where(GuideEventLocationDao.Properties.EventId.eq(getId()));
        List<GuideEventLocation> eventLocations = queryBuilder.list();

        this.location = getLocation(eventLocations);
        this.pins = new PinFactory(daoSession).fromEventLocations(eventLocations);
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    private String getLocation(final List<GuideEventLocation> guideEventLocations) {
        // No rows gives null; two or more give the localized multiple-locations string. Exactly
        // one gives that location's name, or an empty string when the row has no linked
        // GuideLocation.
        if (guideEventLocations.isEmpty()) {
            return null;
        } else if (guideEventLocations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        final GuideLocation guideLocation = guideEventLocations.get(0).getLocation();
        return guideLocation == null ? "" : guideLocation.getName();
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
