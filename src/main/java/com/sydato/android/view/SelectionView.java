/*
 * Drives the panel's single text line in two states: with no selection it shows the map's region
 * count, and with a selection it shows that place's name. Tapping the panel reaches the listener
 * only while both a selection and a listener are set.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;

/**
 * The panel under a floor-plan map: how many places the map has while none is selected, else the
 * selected place's name, which opens it when tapped.
 */
public class SelectionView {

    public interface Listener {
        void onClick(RegionSelection regionSelection);
    }

    private final View view;
    private final TextView text;
    private Listener listener;
    private RegionSelection selection;
    /**
     * Stays 0 until setRegionCount is called, and is read only by showNoSelection, so set the
     * count first.
     */
    private int regionCount;

    public SelectionView(View view) {
        this.view = view;
        this.text = view.findViewById(R.id.selection_text);
        view.setOnClickListener(v -> {
            if (selection != null && listener != null) {
                listener.onClick(selection);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void showNoSelection() {
        selection = null;
        // getQuantityString picks the plural form for the count and formats the count into it; a
        // count of 1 takes the singular form.
        text.setText(view.getResources().getQuantityString(R.plurals.MAP_REGION_COUNT, regionCount, regionCount));
        show();
    }

    public void setRegionCount(int count) {
        regionCount = count;
    }

    /**
     * Unlike showNoSelection, this does not make the panel visible; the caller must call show if
     * it is hidden.
     */
    public void setSelection(RegionSelection selection) {
        this.selection = selection;
        text.setText(selection.getName());
    }
}
