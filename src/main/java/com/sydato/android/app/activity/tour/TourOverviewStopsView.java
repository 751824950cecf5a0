/*
 * Fills a vertical layout with one text row per stop name, numbered from 1 in list order; each
 * setStops call replaces the rows that were there.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The tour overview's list of stop names, numbered in tour order.
 */
public class TourOverviewStopsView extends LinearLayout {

    public TourOverviewStopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStops(List<String> stops) {
        // Clearing first lets setStops be called again without duplicating rows; an empty list
        // leaves the view empty.
        removeAllViews();
        for (int i = 0; i < stops.size(); i++) {
            TextView stopView = new TextView(getContext());
            stopView.setText((i + 1) + ". " + stops.get(i));
            addView(stopView);
        }
    }
}
