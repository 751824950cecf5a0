/*
 * Supplies the content of a tour stop marker's info window, keeping the map's default frame around
 * it.
 */
package com.sydato.android.app.activity.tour;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sydato.android.R;

/**
 * Info window of a tour stop marker: the stop's title inside the map's default frame.
 */
public class TourInfoWindow implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;

    public TourInfoWindow(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default frame and makes the map call getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The root is null because the map renders the view itself. The layout must contain a
        // TextView with id title.
        View view = inflater.inflate(R.layout.view_tour_info_window, null);
        ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
        // The map draws this view as a static image, so its content is not live or clickable.
        return view;
    }
}
