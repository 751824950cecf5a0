/*
 * Supplies results for the floor-plan map search. BaseMapSearchView calls getResults with a
 * session when the search opens, and this returns sessions, then points of interest, then
 * locations, as one list for the drop-down. It passes false to the session and point-of-interest
 * queries, where the Google-map search passes true.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.persistence.guide.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the sessions, points of interest and locations found on the guide's floor-plan maps.
 */
public class MapSearchView extends BaseMapSearchView {

    public MapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<Result> getResults(DaoSession session) {
        List<Result> results = new ArrayList<>(EventSectionData.query(session, false));
        results.addAll(PoiSectionData.query(session, false));
        results.addAll(LocationSectionData.query(session));
        return results;
    }
}
