package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.persistence.guide.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the sessions and points of interest that have a place on the Google map.
 */
public class GoogleMapSearchView extends BaseMapSearchView {

    public GoogleMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<Result> getResults(DaoSession session) {
        List<Result> results = new ArrayList<>(EventSectionData.query(session, true));
        results.addAll(PoiSectionData.query(session, true));
        return results;
    }
}
