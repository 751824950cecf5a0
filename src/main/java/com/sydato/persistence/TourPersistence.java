package com.sydato.persistence;

import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guide.GuideTourStopImageDao;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.persistence.guide.GuideTourStopPointDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

/**
 * Read-only queries over the tour tables of one guide database session. Some lookups return null
 * or an empty list on SQLite errors instead of throwing, so callers must handle both.
 */
public class TourPersistence {

    private final GuideTourDao guideTourDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideTourStopPointDao guideTourStopPointDao;

    public TourPersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        this.guideTourDao = daoSession.getGuideTourDao();
        this.guideTourStopDao = daoSession.getGuideTourStopDao();
        this.guideTourStopPointDao = daoSession.getGuideTourStopPointDao();
        this.guideTourMediaDao = daoSession.getGuideTourMediaDao();
        this.guideTourMediaTrackDao = daoSession.getGuideTourMediaTrackDao();
        this.guideTourStopImageDao = daoSession.getGuideTourStopImageDao();
    }

    public GuideTour getGuideTour(long tourId) {
        i_2<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.a(GuideTourDao.Properties.Id.a(tourId));
        return queryBuilder.g();
    }

    public List<GuideTour> getGuideTours() {

        i_2<GuideTour> queryBuilder = guideTourDao.queryBuilder();

        return queryBuilder.e();
    }

    public List<Long> getTourIds(long guideId) {
        i_2<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.a(GuideTourDao.Properties.GuideId.a(guideId));
        queryBuilder.a(1);
        List<GuideTour> list = queryBuilder.e();
        List<Long> results = new ArrayList<>();
        for (GuideTour guideTour : list) {
            results.add(guideTour.getId());
        }
        return results;
    }

    public List<GuideTourMedia> getTourMedia(long guideId, long tourId) {

        i_2<GuideTourMedia> queryBuilder = guideTourMediaDao.queryBuilder();
        queryBuilder.a(GuideTourMediaDao.Properties.TrackId.a(tourId));

        return queryBuilder.e();
    }

    /**
     * Resolves media for a stop through the tour's first track in id order, so a tour with several
     * tracks only ever answers from the lowest-id one. Returns null when the tour has no track, no
     * media matches, or the query builder rejects its arguments.
     */
    public GuideTourMedia getTourMediaByTour(long tourId, long stopId, boolean enroute) {

        i_2<GuideTourMediaTrack> queryTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        queryTrackBuilder.a(GuideTourMediaTrackDao.Properties.TourId.a(tourId));
        queryTrackBuilder.a(GuideTourMediaTrackDao.Properties.Id);
        queryTrackBuilder.a(1);
        List<GuideTourMediaTrack> tracks = queryTrackBuilder.e();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {

            // Media is matched by this resolved track id, not by the tour id passed in.
            long trackId = track.getId();

            i_2<GuideTourMedia> queryMediaBuilder = guideTourMediaDao.queryBuilder();
            try {

                // Media attached to a specific stop point is excluded by this condition, so only
                // stop-level media qualifies.
                k_2 nullOrZeroStopPoint = queryMediaBuilder.b(
                        GuideTourMediaDao.Properties.TourStopPointId.b(),
                        GuideTourMediaDao.Properties.TourStopPointId.e(0));

                queryMediaBuilder.a(
                        GuideTourMediaDao.Properties.TrackId.a(trackId),
                        GuideTourMediaDao.Properties.TourStopId.a(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.a(enroute),
                        nullOrZeroStopPoint
                );

                // Ordering by id makes the pick deterministic when several media rows match.
                queryMediaBuilder.a(GuideTourMediaDao.Properties.Id);
                queryMediaBuilder.a(1);

                List<GuideTourMedia> mediaList = queryMediaBuilder.e();
                return mediaList.isEmpty() ? null : mediaList.get(0);
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Same matching as getTourMediaByTour, but the caller names the track. The track query only
     * confirms the id exists, and an unknown track id yields null without querying media.
     */
    public GuideTourMedia getTourMediaByTrack(long trackId, long stopId, boolean enroute) {

        i_2<GuideTourMediaTrack> queryTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        queryTrackBuilder.a(GuideTourMediaTrackDao.Properties.Id.a(trackId));
        queryTrackBuilder.a(GuideTourMediaTrackDao.Properties.Id);
        queryTrackBuilder.a(1);
        List<GuideTourMediaTrack> tracks = queryTrackBuilder.e();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {

            i_2<GuideTourMedia> queryMediaBuilder = guideTourMediaDao.queryBuilder();
            try {
                k_2 nullOrZeroStopPoint = queryMediaBuilder.b(
                        GuideTourMediaDao.Properties.TourStopPointId.b(),
                        GuideTourMediaDao.Properties.TourStopPointId.e(0));

                queryMediaBuilder.a(
                        GuideTourMediaDao.Properties.TrackId.a(trackId),
                        GuideTourMediaDao.Properties.TourStopId.a(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.a(enroute),
                        nullOrZeroStopPoint
                );

                queryMediaBuilder.a(GuideTourMediaDao.Properties.Id);
                queryMediaBuilder.a(1);

                List<GuideTourMedia> mediaList = queryMediaBuilder.e();
                return mediaList.isEmpty() ? null : mediaList.get(0);
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                return null;
            }


        } else {
            return null;
        }
    }

    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {

        i_2<GuideTourMediaTrack> queryBuilder = guideTourMediaTrackDao.queryBuilder();
        queryBuilder.a(GuideTourMediaTrackDao.Properties.TourId.a(tourId));
        queryBuilder.a(GuideTourMediaTrackDao.Properties.Id);

        return queryBuilder.e();
    }

    /**
     * Returns null on SQLiteException, so null means either "no such stop" or "read failed".
     */
    public GuideTourStop getTourStop(long stopId) {
        try {
            i_2<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.a(GuideTourStopDao.Properties.Id.a(stopId));

            return queryBuilder.g();
        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Finds a tour's stop by its float rank and returns null when none matches or the read fails.
     */
    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        try {
            i_2<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.a(
                    GuideTourStopDao.Properties.TourId.a(tourId),
                    GuideTourStopDao.Properties.Rank.a(rank));
            queryBuilder.a(GuideTourStopDao.Properties.Rank);
            queryBuilder.a(1);
            List<GuideTourStop> tourStopList = queryBuilder.e();
            return tourStopList.isEmpty() ? null : tourStopList.get(0);

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    public List<GuideTourStopImage> getTourStopImages(long stopId) {

        i_2<GuideTourStopImage> queryBuilder = guideTourStopImageDao.queryBuilder();
        queryBuilder.a(GuideTourStopImageDao.Properties.StopId.a(stopId));
        queryBuilder.a(GuideTourStopImageDao.Properties.Rank);

        return queryBuilder.e();
    }

    /**
     * Uses the same filter as getTourStopImages, so the count always agrees with that list's size.
     */
    public long getTourStopImagesCount(long stopId) {

        i_2<GuideTourStopImage> queryBuilder = guideTourStopImageDao.queryBuilder();
        queryBuilder.a(GuideTourStopImageDao.Properties.StopId.a(stopId));
        queryBuilder.a(GuideTourStopImageDao.Properties.Rank);

        return queryBuilder.c();
    }

    public List<GuideTourStopPoint> getTourStopPoints(long stopId) {

        i_2<GuideTourStopPoint> queryBuilder = guideTourStopPointDao.queryBuilder();
        queryBuilder.a(GuideTourStopPointDao.Properties.StopId.a(stopId));
        queryBuilder.a(GuideTourStopPointDao.Properties.Rank);

        return queryBuilder.e();
    }

    /**
     * On SQLiteException this returns an immutable empty list, not null. Callers must not add to
     * it.
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        List<GuideTourStop> result;

        try {
            i_2<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.a(GuideTourStopDao.Properties.TourId.a(tourId));
            queryBuilder.a(GuideTourStopDao.Properties.Rank);

            result = queryBuilder.e();

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            result = Collections.emptyList();
        }

        return result;
    }
}
