/*
 * Shows a stop's place in its tour by reading the guide id from the hosting activity's intent
 * extras and counting the tour's stops through that guide's tour persistence.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;

/**
 * "Stop N of M" for the stop being travelled to or visited, in the guide of the hosting
 * activity's GuideParams extras.
 */
public class TourProgressIndicatorView extends TextView {

    public TourProgressIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(GuideTourStop stop) {
        // The cast expects the view's context to be an Activity; any other context type throws
        // ClassCastException here.
        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        TourPersistence tourPersistence = extras == null ? null
                : Persistence.TOUR_PERSISTENCE.get(new GuideParams(extras).getGuideId());
        if (stop == null || stop.getRank() == null || tourPersistence == null) {
            setText("");
            return;
        }
        // The rank is shown plus one: rank 2 in a tour of 5 stops passes 3 and 5 to the STOP_OF
        // format.
        setText(getResources().getString(R.string.STOP_OF, stop.getRank() + 1,
                tourPersistence.getTourStops(stop.getTourId()).size()));
    }
}
