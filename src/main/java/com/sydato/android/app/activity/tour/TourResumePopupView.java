/*
 * Builds a popup with a resume button, labelled by bind with the stop number, and a start-over
 * button. bind must run before the buttons are used, since both act on the tour id, track and
 * track list it stores. Start over first stores a position of -1 and en route to the stop. Both
 * buttons then go through startTour, which dismisses the popup and opens either navigation or
 * track selection.
 */
package com.sydato.android.app.activity.tour;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourMediaTrack;

import java.util.List;

/**
 * Offered on a tour already under way: resume at the next stop, or start over from the first
 * one. Either opens navigation on the track last used (or the only one), or lets the user choose
 * a track.
 */
public class TourResumePopupView {

    private final View anchor;
    private final ObservableActivity activity;
    private final TourPreferences tourPreferences;
    private final String productIdentifier;
    private final long guideId;
    private final PopupWindow popup;
    private final Button resumeButton;
    private long tourId;
    /**
     * Not final: startTour may replace a 0 with the only track's id, and that value stays until
     * the next bind.
     */
    private long trackId;
    private List<GuideTourMediaTrack> tracks;

    public TourResumePopupView(View anchor, ObservableActivity activity, TourPreferences tourPreferences,
                               String productIdentifier, long guideId) {
        this.anchor = anchor;
        this.activity = activity;
        this.tourPreferences = tourPreferences;
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        resumeButton = new Button(activity);
        resumeButton.setOnClickListener(v -> startTour());
        content.addView(resumeButton);
        Button startOverButton = new Button(activity);
        startOverButton.setText(R.string.START_OVER);
        startOverButton.setOnClickListener(v -> {
            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, -1);
            tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
            startTour();
        });
        content.addView(startOverButton);

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * @param stopLabel the number of the stop the tour resumes at
     * @param trackId   the track last used, 0 when none was stored
     */
    public void bind(long tourId, String stopLabel, long trackId, List<GuideTourMediaTrack> tracks) {
        this.tourId = tourId;
        this.trackId = trackId;
        this.tracks = tracks;
        resumeButton.setText(activity.getString(R.string.RESUME_AT_STOP, stopLabel));
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    private void startTour() {
        popup.dismiss();
        // A single track needs no choice, so with no stored track and exactly one track its id is
        // used. With several tracks or a null list, the selection screen opens. An empty list also
        // reaches the selection screen, which then opens navigation without audio.
        if (trackId == 0 && tracks != null && tracks.size() == 1) {
            trackId = tracks.get(0).getId();
        }
        if (trackId != 0) {
            TourNavigationActivity.start(activity, guideId, tourId, trackId);
        } else {
            TourTrackSelectionActivity.start(activity, guideId, tourId);
        }
    }
}
