/*
 * Builds a popup in code: a column of stop rows, a map button and a reached-stop button that
 * starts hidden. refresh records the current stop and rebuilds the rows from the guide's tour
 * persistence, and show drops the popup below the anchor. The map button dismisses the popup and
 * opens the full-screen map for the recorded stop's tour. When refresh has not supplied a stop,
 * the map button only dismisses.
 */
package com.sydato.android.app.activity.tour;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;

/**
 * A popup over the progress indicator listing the tour's stops (passed ones ticked, the current
 * one marked), with the full-screen tour map and, when a listener is set, "reached this stop".
 */
public class TourProgressPopupView {

    private final View anchor;
    private final ObservableActivity activity;
    private final long guideId;
    private final TourPersistence tourPersistence;
    private final PopupWindow popup;
    private final LinearLayout stopList;
    private final Button reachedStopButton;
    /**
     * Last stop given to refresh; it is null until then, or after refresh(null), and the map
     * button reads it when clicked.
     */
    private GuideTourStop stop;

    public TourProgressPopupView(View anchor, ObservableActivity activity, String productIdentifier, long guideId) {
        this.anchor = anchor;
        this.activity = activity;
        this.guideId = guideId;
        this.tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        stopList = new LinearLayout(activity);
        stopList.setOrientation(LinearLayout.VERTICAL);
        content.addView(stopList);
        Button mapButton = new Button(activity);
        mapButton.setText(R.string.TOUR_MAP);
        mapButton.setOnClickListener(v -> {
            dismiss();
            if (stop != null) {
                TourFullscreenMapActivity.start(activity, guideId, stop.getTourId());
            }
        });
        content.addView(mapButton);
        reachedStopButton = new Button(activity);
        reachedStopButton.setText(R.string.REACHED_STOP);
        // Stays hidden until setReachedStopClickListener gets a non-null listener; passing null
        // hides it again.
        reachedStopButton.setVisibility(View.GONE);
        content.addView(reachedStopButton);

        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is shown.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setReachedStopClickListener(View.OnClickListener listener) {
        reachedStopButton.setOnClickListener(listener);
        reachedStopButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public void refresh(GuideTourStop stop) {
        this.stop = stop;
        stopList.removeAllViews();
        if (stop == null || tourPersistence == null) {
            return;
        }
        // A missing rank becomes -1, as it does for each row below, so unranked stops compare
        // equal to an unranked current stop and are marked as current.
        int currentRank = stop.getRank() != null ? stop.getRank() : -1;
        for (GuideTourStop tourStop : tourPersistence.getTourStops(stop.getTourId())) {
            int rank = tourStop.getRank() != null ? tourStop.getRank() : -1;
            TextView row = new TextView(activity);
            row.setPadding(24, 12, 24, 12);
            // With a current rank of 2, rows of rank 0 and 1 get a check mark, rank 2 gets a play
            // triangle, and later ranks get three spaces so the names still line up.
            row.setText((rank < currentRank ? "\u2713 " : rank == currentRank ? "\u25B6 " : "   ") + tourStop.getName());
            stopList.addView(row);
        }
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
