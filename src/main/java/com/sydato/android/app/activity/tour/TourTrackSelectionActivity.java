/*
 * Reads the guide and tour from the intent extras, lists the tour's media tracks as buttons, and
 * on a pick asks TourMediaFileManager which media files the track requires. When none are listed,
 * navigation opens at once. Otherwise a download dialog fetches them, a retry dialog follows an
 * error, and TourMetrics records the queued download and each outcome. Navigation is opened only
 * through startNavigation, which also finishes this screen.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

/**
 * Lets the user choose the audio track of a tour, downloads the media it needs, then opens the
 * navigation on it. A tour without tracks goes straight to navigation, without audio.
 */
public class TourTrackSelectionActivity extends ObservableActivity {

    private long guideId;
    private long tourId;
    private TourMediaFileManager mediaFileManager;
    private final TourMetrics tourMetrics = new TourMetrics();

    public static void start(Context context, long guideId, long tourId) {
        Intent intent = new Intent(context, TourTrackSelectionActivity.class);
        // Reuses the navigation's extras, so when the context is an Activity its space travels
        // along with the guide id.
        TourNavigationActivity.putExtras(context, intent, guideId, tourId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideParams params = new GuideParams(getIntent().getExtras());
        Guide guide = params.getGuide();
        guideId = params.getGuideId();
        tourId = getIntent().getLongExtra("id", 0);
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        // A missing guide gives an empty product identifier rather than null.
        mediaFileManager = new TourMediaFileManager(guide != null ? guide.getProductIdentifier() : "", tourPersistence);
        List<GuideTourMediaTrack> tracks = tourPersistence.getTourMediaTracks(tourId);
        if (tracks.isEmpty()) {
            // With no tracks, navigation opens with track 0, which it stores as the current media
            // track. This screen finishes without ever setting a layout.
            startNavigation(0);
            return;
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.SELECT_TRACK);
        list.addView(title);
        for (GuideTourMediaTrack track : tracks) {
            Button button = new Button(this);
            button.setText(track.getName());
            // Each listener captures its own track, so the id passed matches the button's label.
            button.setOnClickListener(v -> selectTrack(track.getId()));
            list.addView(button);
        }
        setContentView(list);
    }

    private void selectTrack(long trackId) {
        // An empty list skips the dialogs entirely.
        List<String> requiredMedia = mediaFileManager.getRequiredMedia(this, tourId, trackId);
        if (requiredMedia.isEmpty()) {
            startNavigation(trackId);
            return;
        }
        // New dialogs are built on each call, including a retry, so the listeners set below belong
        // to this track.
        DownloadMediaDialogFragment downloadDialog = DownloadMediaDialogFragment.newInstance();
        RetryDownloadMediaDialogFragment retryDialog = RetryDownloadMediaDialogFragment.newInstance();
        // Cancelling only records metrics and leaves the track list on screen. Completion records
        // a fraction of 1 and opens navigation. An error records the fraction reached and offers a
        // retry.
        downloadDialog.setDialogProgressListener(new DownloadMediaDialogFragment.DialogProgressListener() {
            @Override
            public void onCancelled(float percentComplete, long downloadedMediaSize) {
                tourMetrics.trackAudioDownload(false, percentComplete, downloadedMediaSize, true);
            }

            @Override
            public void onComplete(long downloadedMediaSize) {
                tourMetrics.trackAudioDownload(true, 1f, downloadedMediaSize, false);
                startNavigation(trackId);
            }

            @Override
            public void onError(float percentComplete, long downloadedMediaSize) {
                tourMetrics.trackAudioDownload(false, percentComplete, downloadedMediaSize, false);
                retryDialog.show(TourTrackSelectionActivity.this);
            }
        });
        retryDialog.setActionClickListener(new RetryDownloadMediaDialogFragment.ActionClickListener() {
            @Override
            public void onNegative() {
                retryDialog.dismiss();
            }

            @Override
            public void onPositive() {
                retryDialog.dismiss();
                // Retrying reruns selectTrack, which asks the manager again and builds new
                // dialogs.
                selectTrack(trackId);
            }
        });
        // Recorded before the dialog starts its download thread.
        tourMetrics.enqueueAudioDownload(guideId, tourId, trackId);
        downloadDialog.show(this, requiredMedia);
    }

    private void startNavigation(long trackId) {
        TourNavigationActivity.start(this, guideId, tourId, trackId);
        // Finishing removes this screen, so back from navigation returns to the screen that opened
        // the selection.
        finish();
    }
}
