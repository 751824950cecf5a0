package com.sydato.android.app.activity.tour;

import android.location.Location;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

/**
 * Analytics of a tour: audio played, stops reached and declared, and audio downloads. A download
 * is queued when it starts and tracked, with its outcome, when it ends.
 */
public class TourMetrics {

    private static final String EVENT_AUDIO_PLAYED = "tour_audio_played";
    private static final String EVENT_STOP_REACHED = "tour_stop_reached";
    private static final String EVENT_STOP_DECLARED = "tour_stop_declared";
    private static final String EVENT_AUDIO_DOWNLOAD = "tour_audio_download";

    private boolean autoPlayAudio;
    private TrackerEvent audioPlayedEvent;

    /**
     * Whether the audio started by itself; also noted on the last audio-played event made.
     */
    public void setAutoPlayAudio(boolean autoPlayAudio) {
        this.autoPlayAudio = autoPlayAudio;
        if (audioPlayedEvent != null) {
            audioPlayedEvent.addProperty("auto_play", autoPlayAudio);
        }
    }

    /**
     * The event the audio player tracks when it starts playing; media may be null.
     */
    public TrackerEvent createAudioPlayedTrackerEvent(long guideId, long tourId, GuideTourMedia media) {
        return audioPlayedEvent = new TrackerEvent(EVENT_AUDIO_PLAYED)
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId)
                .addProperty("media_id", media != null ? media.getId() : null)
                .addProperty("auto_play", autoPlayAudio);
    }

    public void trackTourStopReached(long guideId, GuideTourStop stop, Location location) {
        AnalyticsTrackerUtil.trackEvent(stopEvent(EVENT_STOP_REACHED, guideId, stop, location));
    }

    public void trackTourStopDeclaration(long guideId, GuideTourStop stop, Location location) {
        AnalyticsTrackerUtil.trackEvent(stopEvent(EVENT_STOP_DECLARED, guideId, stop, location));
    }

    public void enqueueAudioDownload(long guideId, long tourId, long trackId) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEvent(EVENT_AUDIO_DOWNLOAD)
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId)
                .addProperty("track_id", trackId));
    }

    /**
     * Tracks the queued download with its outcome; nothing is tracked when none was queued.
     */
    public void trackAudioDownload(boolean success, float percentComplete, long downloadedBytes, boolean cancelled) {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(EVENT_AUDIO_DOWNLOAD);
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event.addProperty("success", success)
                    .addProperty("percent_complete", percentComplete)
                    .addProperty("bytes", downloadedBytes)
                    .addProperty("cancelled", cancelled));
        }
    }

    private static TrackerEvent stopEvent(String name, long guideId, GuideTourStop stop, Location location) {
        TrackerEvent event = new TrackerEvent(name)
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", stop != null ? stop.getTourId() : null)
                .addProperty("stop_id", stop != null ? stop.getId() : null);
        if (location != null) {
            event.addProperty("latitude", location.getLatitude()).addProperty("longitude", location.getLongitude());
        }
        return event;
    }
}
