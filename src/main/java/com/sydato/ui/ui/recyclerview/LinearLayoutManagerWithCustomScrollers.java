package com.sydato.ui.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A vertical LinearLayoutManager that can scroll a row to the top of the list.
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    private final Context context;

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Scrolls until the row at the position sits at the start of the list (as far as the list
     * can scroll).
     */
    public void snapToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
