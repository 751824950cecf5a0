/*
 * Estimates the remaining tour time in milliseconds and formats durations for display.
 * getTimeRemaining sums the audio time of each stop from the given index to the end of the list,
 * then adds walking time for the distance to the next destination. Each stop's real file duration
 * is read through TourMediaFileManager and MediaMetadataRetriever. intervalToHumanReadableTime
 * turns such a value into localized day, hour and minute parts.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TourTimeCalculator {

    /* Walking speed in m/ms. */
    private static final double WALKING_SPEED = 0.0014;

    /**
     * Fallback used when a stop has no media entry or its file's duration cannot be read.
     */
    private static final long APPROXIMATE_MEDIA_DURATION = 120000; // in ms, = 2 min

    private final TourMediaFileManager mediaFileManager;
    private final TourPersistence tourPersistence;
    private final List<GuideTourStop> tourStops;

    public TourTimeCalculator(
            TourPersistence tourPersistence,
            String productIdentifier,
            List<GuideTourStop> tourStops) {
        this.tourStops = tourStops;
        this.tourPersistence = tourPersistence;
        this.mediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
    }

    /**
     * A null media entry counts as the 2-minute estimate. Media tied to a stop point or played en
     * route counts as 0, so only a stop's own audio adds time. Any other media uses its file's
     * duration, falling back to the estimate when that is 0 or less.
     */
    private long calculateAudioDuration(Context context, GuideTourMedia tourMedia) {
        long duration = APPROXIMATE_MEDIA_DURATION;

        if (tourMedia != null) {
            boolean isStopAudio = tourMedia.getTourStopPointId() == null && (tourMedia.getPlaysEnroute() == null || !tourMedia.getPlaysEnroute());
            if (isStopAudio) {
                Uri mediaFile = mediaFileManager.getMediaFileUri(context, tourMedia);
                duration = calculateDurationFromUri(context, mediaFile);
                if (duration <= 0) {
                    duration = APPROXIMATE_MEDIA_DURATION;
                }
            } else {
                duration = 0;
            }
        }

        return duration;
    }

    /**
     * Returns 0 for a null URI or when an IllegalArgumentException is thrown.
     * NumberFormatException is a subclass, so a missing or unparsable duration also gives 0. The
     * retriever is released in finally on every path.
     */
    private long calculateDurationFromUri(Context context, Uri mediaFile) {
        long duration = 0;

        if (mediaFile == null) {
            return duration;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(context, mediaFile);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        } catch (IllegalArgumentException e) {
            // set duration to 0 when the file is not found or the metadata extraction failed
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing left to free
            }
        }

        return duration;
    }

    /**
     * Calculates an approximate time remaining in the tour based on approximate times spent
     * on each stop by the user and the distance remaining to the user's next destination.
     *
     * @return Tour time in ms
     */
    public long getTimeRemaining(Context context, int linearStopIndex, double nextDestinationDistance) {
        // an out-of-range index counts no stops
        if (linearStopIndex < 0 || linearStopIndex >= tourStops.size()) {
            // -1 fails the loop's i >= 0 test at once, so only walking time is added.
            linearStopIndex = -1;
        }

        long remaining = 0;
        // Covers the given stop through the last one: with 5 stops and index 3, stops 3 and 4 are
        // summed.
        for (int i = linearStopIndex; i >= 0 && i < tourStops.size(); i++) {
            GuideTourStop remainingStop = tourStops.get(i);
            GuideTourMedia tourMedia =
                    tourPersistence.getTourMediaByTour(
                            remainingStop.getTourId(),
                            remainingStop.getId(),
                            false
                    );

            remaining += calculateAudioDuration(context, tourMedia);
        }

        // 0.0014 m/ms is 1.4 m/s; for example, 700 m / 0.0014 = 500,000 ms, about 8.3 minutes.
        remaining += (nextDestinationDistance / WALKING_SPEED);

        return remaining;
    }

    /**
     * @param millis Time interval in ms
     * @return Output format: [days] day(s), [hours] hour(s), [minutes] min(s). The parts
     * with zero values are not displayed in the output string.
     */
    public String intervalToHumanReadableTime(Context context, long millis) {
        // Zero or negative input yields a bare "0" with no unit.
        if (millis <= 0) {
            return "0";
        }

        // Seconds are dropped. For example, 90,060,000 ms gives 1 day, leaving 3,660,000 ms, which
        // gives 1 hour, leaving 60,000 ms, which gives 1 minute.
        int days = (int) TimeUnit.MILLISECONDS.toDays(millis);
        millis -= (int) TimeUnit.DAYS.toMillis(days);
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        millis -= (int) TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis);

        StringBuilder sb = new StringBuilder();
        if (days >= 1) {
            sb.append(context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days).toLowerCase());
            sb.append(", ");
        }
        if (hours >= 1) {
            sb.append(context.getResources().getQuantityString(R.plurals.TIME_HOURS, hours, hours).toLowerCase());
            sb.append(", ");
        }
        if (minutes >= 1) {
            sb.append(context.getResources().getQuantityString(R.plurals.TIME_MINUTES, minutes, minutes).toLowerCase());
        } else if (sb.length() >= 2) {
            sb.delete(sb.length() - 2, sb.length());
        }

        return sb.toString();
    }

}
