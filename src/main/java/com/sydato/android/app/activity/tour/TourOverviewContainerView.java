/*
 * Shows the overview of one guided tour (map, cover, name, duration, description and stop names)
 * and decides how the main action button starts it. The constructor reads the guide and tour ids
 * from the hosting activity's intent and loads tour persistence, the media manager and the tour's
 * tracks. onFinishInflate then wires the toolbar, views and button, and setTourId redraws
 * everything for another tour. The fields tourId and tracks are shared by every step and can
 * change at any time, because getTour falls back to the first stored tour when no positive id is
 * set. A click either opens a resume popup for a started tour or starts it fresh, downloading
 * media through a dialog when there is exactly one track.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TourOverviewContainerView extends RelativeLayout {

    /**
     * The hosting activity, cast from the context; the constructor registers activityObserver on
     * it and onDetachedFromWindow unregisters it.
     */
    private final ObservableActivity activity;

    private final TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;
    private TourMediaFileManager tourMediaFileManager;
    private final TourMetrics tourMetrics;

    private String productIdentifier;
    private GuideParams params;
    /**
     * Stays 0 when the intent carries no guide; guide id and product identifier both come from the
     * intent in extractIntentExtras.
     */
    private long guideId = 0;
    /**
     * Zero or less until set; getTour then replaces it with the first stored tour's id, and
     * setTourId can change it at any time.
     */
    private long tourId;
    /**
     * Media tracks of the current tour; null when there is no tour persistence, and reloaded
     * whenever tourId changes here or in getTour. Its size decides between a direct start and
     * track selection.
     */
    private List<GuideTourMediaTrack> tracks;
    /**
     * This dialog and retryDialog are created together by each fresh-start click with a single
     * track, so the listeners below can rely on both once a download has begun.
     */
    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;

    private TourOverviewMapView mapView;
    private ImageView coverImageView;
    private TextView nameView;
    private TextView durationView;
    private TourDescriptionView descriptionView;
    private TourOverviewStopsView stopListView;
    private View actionButton;
    private TourResumePopupView resumePopupView;
    private TextView beginTourLabel;

    /**
     * Every outcome is reported to metrics with the fraction done and the bytes fetched; only a
     * completed download moves on to navigation.
     */
    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onCancelled(float percentComplete, long downloadedMediaSize) {
            tourMetrics.trackAudioDownload(false, percentComplete, downloadedMediaSize, true);
        }

        @Override
        public void onComplete(long downloadedMediaSize) {
            tourMetrics.trackAudioDownload(true, 1f, downloadedMediaSize, false);
            // Navigation always uses the first track, matching the single-track branch that
            // started the download.
            TourNavigationActivity.start((Activity) getContext(), guideId, tourId,
                    tracks.get(0).getId());
            // Finishing removes the overview from the back stack once navigation is under way.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onError(float percentComplete, long downloadedMediaSize) {
            tourMetrics.trackAudioDownload(false, percentComplete, downloadedMediaSize, false);
            // retryDialog was created in the same click that created the download dialog, so it
            // exists here.
            retryDialog.show((Activity) getContext());
        }
    };

    /**
     * Relabels the action button on every resume, since the stored stop position may have changed
     * while another screen was in front.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            super.onResume();
            setActionButtonLabel();
        }
    };

    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        @Override
        public void onPositive() {
            // Retry repeats the fresh-start path: a metrics enqueue, then the download dialog with
            // the media list recomputed for the current tour and first track.
            tourMetrics.enqueueAudioDownload(guideId, tourId, tracks.get(0).getId());
            downloadMediaDialog.show((Activity) getContext(),
                    getRequiredMedia(getTour(), tracks.get(0)));
            retryDialog.dismiss();
        }
    };

    public TourOverviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view only works inside an ObservableActivity; any other context
        // throws here.
        this.activity = (ObservableActivity) context;
        this.activity.activityObservable.register(activityObserver);
        // Intent extras are read first because guideId selects the tour persistence and
        // productIdentifier feeds the media manager on the next lines.
        extractIntentExtras();
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMetrics = new TourMetrics();
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
        // Persistence can be null, in which case tracks stays null and later steps that check
        // persistence skip their work.
        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Reads GuideParams and the tour id from the activity's intent; with no intent or no extras
     * every id keeps its default.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }
        Bundle intentExtras = activity.getIntent().getExtras();
        if (intentExtras == null) {
            return;
        }
        try {
            params = new GuideParams(intentExtras);
            Guide guide = params.getGuide();
            // Guide id and product identifier are assigned before the tour id is parsed, so they
            // survive a bad "id" extra.
            this.guideId = guide != null ? guide.getGuideId() : 0;
            this.productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            final String tourIdString = intentExtras.getString("id", "");
            // The id arrives as a string: "42" becomes 42, and an empty or missing value becomes
            // 0. A non-numeric one throws NumberFormatException, caught below, which leaves tourId
            // unchanged.
            tourId = !TextUtils.isEmpty(tourIdString) ? Long.valueOf(tourIdString) : 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no tour the list is empty, which the click handler treats as nothing to download and
     * starts navigation at once; track must not be null.
     */
    private List<String> getRequiredMedia(GuideTour guideTour, GuideTourMediaTrack track) {
        return guideTour != null ? tourMediaFileManager.getRequiredMedia(getContext(), guideTour.getId(), track.getId())
                                 : Collections.<String>emptyList();
    }

    /**
     * When tourId is not positive, this falls back to the first stored tour and writes its id into
     * tourId (and loads its tracks), so later calls and the click handler use that tour. It
     * returns null when there is no persistence or there are no tours.
     */
    private GuideTour getTour() {
        GuideTour tour = null;

        if (tourPersistence != null) {
            if (tourId > 0) {
                tour = tourPersistence.getGuideTour(tourId);
                return tour;
            }
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if (!tours.isEmpty()) {
                tourId = tours.get(0).getId();
                tracks = tourPersistence.getTourMediaTracks(tourId);
            }
            if (!tours.isEmpty()) {
                tour = tours.get(0);
            }
        }

        return tour;
    }

    /**
     * The map's visibility is set even when no tour is found; the other views then keep whatever
     * they showed before.
     */
    private void refresh() {
        setMapView();
        final GuideTour tour = getTour();
        if (tour != null) {
            setCoverImage(tour);
            setName(tour);
            setDescription(tour);
            setStopList(tour);
            setDuration(tour);
        }
    }

    /**
     * Runs once the layout is inflated and again on every resume; getTour here may already switch
     * tourId to the first stored tour.
     */
    private void setActionButtonLabel() {
        final GuideTour tour = getTour();
        if (tour != null) {
            // A negative stored position means the tour was never started. Zero or more counts as
            // started, for the label as for the click handler.
            float pos = tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
            beginTourLabel.setText(pos < 0 ? R.string.BEGIN_TOUR : R.string.RESUME_TOUR);
        }
    }

    /**
     * With a product identifier, the cover file is loaded from the guide bundle and the
     * placeholder shows until it arrives; without one, the placeholder itself is the image. Both
     * are fitted and center-cropped to the view.
     */
    private void setCoverImage(GuideTour tour) {
        Picasso picasso = Picasso.with(getContext());
        RequestCreator requestCreator;

        if (!TextUtils.isEmpty(productIdentifier)) {
            final GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            requestCreator = picasso.load(bundle.getFileUri(tour.getCover()));
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.cover_placeholder);

            requestCreator.into(coverImageView);
        } else {
            requestCreator = picasso.load(R.drawable.cover_placeholder);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.cover_placeholder);
            requestCreator.into(coverImageView);
        }
    }

    private void setDescription(GuideTour tour) {
        final String description = tour != null ? tour.getDescription() : "";
        descriptionView.setDescription(description);
    }

    private void setDuration(GuideTour tour) {

        if (tourPersistence != null) {
            // Stops are loaded once and shared by the distance and time calculators.
            final List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            final TourDistanceCalculator distanceCalculator = new TourDistanceCalculator(tourPersistence, tourStops);
            final double distance = distanceCalculator.getTotalTourDistance();
            // Miles are only for the text; the time calculator below still receives the
            // unconverted distance.
            final double distanceInMiles = distanceCalculator.convertToMiles(distance);

            String distanceString = "";
            try {
                // At most one decimal: 2.34 becomes "2.3" and 3.0 becomes "3".
                distanceString = new DecimalFormat("#.#").format(distanceInMiles);
            } catch (IllegalArgumentException e) {
                // distance text stays empty
            }

            final TourTimeCalculator durationCalculator = new TourTimeCalculator(tourPersistence, productIdentifier, tourStops);
            // A start index of 0 gives the time for the whole tour rather than for what remains
            // from a later stop.
            final long secondsRemaining = durationCalculator.getTimeRemaining(getContext(), 0, distance);
            String minutesString = durationCalculator.intervalToHumanReadableTime(getContext(), secondsRemaining);

            // The localized TOUR_DURATION pattern combines the distance text and the readable
            // time.
            final String duration = getResources().getString(R.string.TOUR_DURATION, distanceString, minutesString);
            durationView.setText(duration);
        }
    }

    private void setMapView() {
        // The map view is hidden entirely on devices without Google Play services.
        boolean googlePlayEnabled = Util.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(googlePlayEnabled ? View.VISIBLE : View.GONE);
    }

    private void setName(GuideTour tour) {
        nameView.setText(tour.getName());
    }

    private void setStopList(GuideTour tour) {
        if (tourPersistence != null) {
            // Names are shown in the order the persistence returns the stops.
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            List<String> stopNames = new ArrayList<>();
            for (GuideTourStop stop : stops) {
                stopNames.add(stop.getName());
            }

            stopListView.setStops(stopNames);
        }
    }

    /**
     * stopPosition is the stored position of the last stop left, so the popup offers the stop
     * ranked one after it.
     */
    private void showStartOptions(float stopPosition) {
        final GuideTourStop stop = tourPersistence.getTourStopByRank(tourId, stopPosition + 1);
        final long trackId = tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);
        final int radix = 10;
        // The shown number is the rank plus one: a found rank 3 shows as "4", and a missing stop
        // or rank shows as "1".
        final int currentRank = stop != null && stop.getRank() != null ? stop.getRank() : -1;
        final int currentRankDisplay = currentRank >=0 ? currentRank + 1 : 1;
        final String currentStop = Integer.toString(currentRankDisplay, radix);
        // The popup is built once and then rebound with the current tour, stop and tracks on each
        // click; show is skipped if it is already open.
        if (resumePopupView == null) {
            resumePopupView = new TourResumePopupView(actionButton, activity, tourPreferences, productIdentifier, guideId);
        }
        resumePopupView.bind(tourId, currentStop, trackId, tracks);
        if (! resumePopupView.isShowing()) {
            resumePopupView.show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs the registration in the constructor so the activity stops calling into a detached
        // view.
        this.activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The toolbar id comes from the chat module's resources, not this app's.
        Toolbar toolbar = (Toolbar) findViewById(com.sydato.chat.R.id.toolbar);
        TourActivity tourActivity = null;
        try {
            // The toolbar becomes the action bar only when the host is a TourActivity; in any
            // other host the cast fails, is printed, and the toolbar is hidden below.
            tourActivity = (TourActivity) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (toolbar != null && tourActivity != null) {
            tourActivity.setSupportActionBar(toolbar);

            // The up arrow and its tinted icon are set except on large tablets in landscape.
            if (!Util.isLargeTabletLandscapeMode(getContext())) {
                if (tourActivity.getSupportActionBar() != null) {
                    tourActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ActionBarUtil.setBackButtonIcon(tourActivity, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
                }
            }

            ActionBarUtil.setOverflowIcon(toolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary);
        } else
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }

        mapView = (TourOverviewMapView) findViewById(R.id.mapView);
        coverImageView = (ImageView) findViewById(R.id.coverImage);
        nameView = (TextView) findViewById(com.sydato.chat.R.id.name);
        durationView = (TextView) findViewById(R.id.tourDuration);
        descriptionView = (TourDescriptionView) findViewById(R.id.description);
        stopListView = (TourOverviewStopsView) findViewById(R.id.stopList);
        actionButton = findViewById(R.id.actionButton);
        // The layout must contain actionButton and actionIcon, since both are used without a null
        // check.
        actionButton.setOnClickListener(actionClickListener);
        ImageView actionIcon = (ImageView) findViewById(R.id.actionIcon);
        actionIcon.setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd));
        beginTourLabel = (TextView) findViewById(R.id.beginTourLabel);
        setActionButtonLabel(); // Note that this is called in onResume as well.
        descriptionView.setGuide(guideId);
    }

    /**
     * Switches the overview to another tour by reloading its tracks, handing the id to the map and
     * redrawing. It touches mapView, so the layout must already be inflated.
     */
    public void setTourId(long tourId) {
        this.tourId = tourId;
        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        mapView.setTourId(tourId);
        refresh();
    }

    /**
     * The main action: a resume popup when a position is stored, otherwise a fresh start.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            float pos = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            // A stored position (the rank of the last stop left) offers resume; a negative one
            // starts fresh.
            if (pos >= 0) {
                showStartOptions(pos);
            } else {
                // Exactly one track lets the tour start without a choice; zero or several tracks,
                // or null tracks, go to track selection.
                if (tracks != null && tracks.size() == 1) {
                    // New dialogs are made on each such click, replacing any from an earlier
                    // click.
                    downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
                    downloadMediaDialog.setDialogProgressListener(dialogProgressListener);

                    retryDialog = RetryDownloadMediaDialogFragment.newInstance();
                    retryDialog.setActionClickListener(dialogActionClickListener);

                    final List<String> requiredMedia = getRequiredMedia(getTour(), tracks.get(0));
                    // With nothing to fetch, navigation starts at once without the dialog;
                    // otherwise the download dialog's listener starts navigation when it
                    // completes.
                    if (requiredMedia.isEmpty()) {
                        TourNavigationActivity.start((Activity) getContext(), guideId, tourId,
                                tracks.get(0).getId());
                    } else {
                        tourMetrics.enqueueAudioDownload(guideId, tourId, tracks.get(0).getId());
                        downloadMediaDialog.show((Activity) getContext(), requiredMedia);
                    }
                } else {
                    TourTrackSelectionActivity.start(getContext(), guideId, tourId);
                }
            }
        }
    };
}
