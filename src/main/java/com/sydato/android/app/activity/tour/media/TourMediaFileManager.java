package com.sydato.android.app.activity.tour.media;

import android.content.Context;
import android.net.Uri;

import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the tour media files of a guide in its bundle directory.
 */
public class TourMediaFileManager {

    private final String productIdentifier;
    private final TourPersistence tourPersistence;

    public TourMediaFileManager(String productIdentifier, TourPersistence tourPersistence) {
        this.productIdentifier = productIdentifier;
        this.tourPersistence = tourPersistence;
    }

    /**
     * Null without media, when the media names no file, or when the file is not on disk.
     */
    public Uri getMediaFileUri(Context context, GuideTourMedia tourMedia) {
        if (tourMedia == null || tourMedia.getFile() == null) {
            return null;
        }
        File file = GuideBundleFactory.get(productIdentifier, context).getFile(tourMedia.getFile());
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * The file names of the track's stop and en-route media that are not on disk yet.
     */
    public List<String> getRequiredMedia(Context context, long tourId, long trackId) {
        List<String> required = new ArrayList<>();
        for (GuideTourStop stop : tourPersistence.getTourStops(tourId)) {
            for (boolean enroute : new boolean[]{false, true}) {
                GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, stop.getId(), enroute);
                if (media != null && media.getFile() != null && getMediaFileUri(context, media) == null) {
                    required.add(media.getFile());
                }
            }
        }
        return required;
    }
}
