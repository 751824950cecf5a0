/*
 * Read-only queries over a guide database's tour tables: tours, their media tracks and media,
 * stops, stop images and stop points. Six DAOs are taken once from the guide DaoSession and kept
 * for the object's lifetime. The stop lookups catch SQLiteException, report it to Crashlytics and
 * return null or an empty list. The two single-media lookups do the same for
 * IllegalArgumentException, and the other methods let exceptions propagate. Lists sorted by rank
 * or id keep a stable order for callers.
 */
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

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class TourPersistence {

    private final GuideTourDao guideTourDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideTourStopPointDao guideTourStopPointDao;

    /**
     * Expects the guide package's DaoSession, a different class from the DaoSession in this
     * package.
     */
    public TourPersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        this.guideTourDao = daoSession.getGuideTourDao();
        this.guideTourStopDao = daoSession.getGuideTourStopDao();
        this.guideTourStopPointDao = daoSession.getGuideTourStopPointDao();
        this.guideTourMediaDao = daoSession.getGuideTourMediaDao();
        this.guideTourMediaTrackDao = daoSession.getGuideTourMediaTrackDao();
        this.guideTourStopImageDao = daoSession.getGuideTourStopImageDao();
    }

    /**
     * unique() yields null when no tour has this id.
     */
    public GuideTour getGuideTour(long tourId) {
        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.where(GuideTourDao.Properties.Id.eq(tourId));
        return queryBuilder.unique();
    }

    /**
     * Returns every tour row, unfiltered and in no set order.
     */
    public List<GuideTour> getGuideTours() {

        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();

        return queryBuilder.list();
    }

    /**
     * Loads the full tour rows and keeps only their ids. A guide with no tours gives an empty
     * list.
     */
    public List<Long> getTourIds(long guideId) {
        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.where(GuideTourDao.Properties.GuideId.eq(guideId));
        List<GuideTour> list = queryBuilder.list();
        List<Long> results = new ArrayList<>();
        for (GuideTour guideTour : list) {
            results.add(guideTour.getId());
        }
        return results;
    }

    /**
     * Joins media to tracks on TrackId and keeps media whose track belongs to the tour. The result
     * has no defined order.
     */
    public List<GuideTourMedia> getTourMedia(long guideId, long tourId) {

        QueryBuilder<GuideTourMedia> queryBuilder = guideTourMediaDao.queryBuilder();
        queryBuilder.join(GuideTourMediaDao.Properties.TrackId, GuideTourMediaTrack.class)
                .where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId));

        return queryBuilder.list();
    }

    /**
     * Picks the tour's lowest-id track, then the lowest-id media on that track for the given stop
     * and enroute flag that has no stop point. Example: a tour with tracks 9 and 12 uses track 9,
     * and media rows 30 and 31 matching the stop give 30. Returns null if the tour has no track or
     * nothing matches.
     */
    public GuideTourMedia getTourMediaByTour(long tourId, long stopId, boolean enroute) {

        QueryBuilder<GuideTourMediaTrack> queryTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        queryTrackBuilder.where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId));
        queryTrackBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);
        queryTrackBuilder.limit(1);
        List<GuideTourMediaTrack> tracks = queryTrackBuilder.list();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {

            long trackId = track.getId();

            QueryBuilder<GuideTourMedia> queryMediaBuilder = guideTourMediaDao.queryBuilder();
            try {

                // Treats a null or 0 stop point id as "no stop point". Media attached to a
                // specific stop point are therefore excluded, leaving only media at stop level.
                WhereCondition nullOrZeroStopPoint = queryMediaBuilder.or(
                        GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.eq(0));

                queryMediaBuilder.where(
                        GuideTourMediaDao.Properties.TrackId.eq(trackId),
                        GuideTourMediaDao.Properties.TourStopId.eq(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                        nullOrZeroStopPoint
                );

                queryMediaBuilder.orderAsc(GuideTourMediaDao.Properties.Id);
                queryMediaBuilder.limit(1);

                List<GuideTourMedia> mediaList = queryMediaBuilder.list();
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
     * Same media lookup as getTourMediaByTour, but the track is given directly. The track query
     * only checks that a track with this id exists; if none exists the result is null.
     */
    public GuideTourMedia getTourMediaByTrack(long trackId, long stopId, boolean enroute) {

        QueryBuilder<GuideTourMediaTrack> queryTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        queryTrackBuilder.where(GuideTourMediaTrackDao.Properties.Id.eq(trackId));
        queryTrackBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);
        queryTrackBuilder.limit(1);
        List<GuideTourMediaTrack> tracks = queryTrackBuilder.list();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {

            QueryBuilder<GuideTourMedia> queryMediaBuilder = guideTourMediaDao.queryBuilder();
            try {
                WhereCondition nullOrZeroStopPoint = queryMediaBuilder.or(
                        GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.eq(0));

                queryMediaBuilder.where(
                        GuideTourMediaDao.Properties.TrackId.eq(trackId),
                        GuideTourMediaDao.Properties.TourStopId.eq(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                        nullOrZeroStopPoint
                );

                queryMediaBuilder.orderAsc(GuideTourMediaDao.Properties.Id);
                queryMediaBuilder.limit(1);

                List<GuideTourMedia> mediaList = queryMediaBuilder.list();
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
     * Sorted by id, so the first element is the same track that getTourMediaByTour chooses.
     */
    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {

        QueryBuilder<GuideTourMediaTrack> queryBuilder = guideTourMediaTrackDao.queryBuilder();
        queryBuilder.where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId));
        queryBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);

        return queryBuilder.list();
    }

    /**
     * Null means either no such stop or a SQLite error, which has already been reported.
     */
    public GuideTourStop getTourStop(long stopId) {
        try {
            QueryBuilder<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.where(GuideTourStopDao.Properties.Id.eq(stopId));

            return queryBuilder.unique();
        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Rank is matched by exact float equality, so a stored 2.0 matches 2.0f but not 2.0001f. If
     * several stops share the rank, limit(1) returns one of them.
     */
    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        try {
            QueryBuilder<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.where(
                    GuideTourStopDao.Properties.TourId.eq(tourId),
                    GuideTourStopDao.Properties.Rank.eq(rank));
            queryBuilder.orderAsc(GuideTourStopDao.Properties.Rank);
            queryBuilder.limit(1);
            List<GuideTourStop> tourStopList = queryBuilder.list();
            return tourStopList.isEmpty() ? null : tourStopList.get(0);

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Images of a stop in ascending rank order.
     */
    public List<GuideTourStopImage> getTourStopImages(long stopId) {

        QueryBuilder<GuideTourStopImage> queryBuilder = guideTourStopImageDao.queryBuilder();
        queryBuilder.where(GuideTourStopImageDao.Properties.StopId.eq(stopId));
        queryBuilder.orderAsc(GuideTourStopImageDao.Properties.Rank);

        return queryBuilder.list();
    }

    /**
     * Same filter as getTourStopImages, but counts rows in the database instead of loading them.
     * The ordering does not affect the count.
     */
    public long getTourStopImagesCount(long stopId) {

        QueryBuilder<GuideTourStopImage> queryBuilder = guideTourStopImageDao.queryBuilder();
        queryBuilder.where(GuideTourStopImageDao.Properties.StopId.eq(stopId));
        queryBuilder.orderAsc(GuideTourStopImageDao.Properties.Rank);

        return queryBuilder.count();
    }

    /**
     * Points of a stop in ascending rank order.
     */
    public List<GuideTourStopPoint> getTourStopPoints(long stopId) {

        QueryBuilder<GuideTourStopPoint> queryBuilder = guideTourStopPointDao.queryBuilder();
        queryBuilder.where(GuideTourStopPointDao.Properties.StopId.eq(stopId));
        queryBuilder.orderAsc(GuideTourStopPointDao.Properties.Rank);

        return queryBuilder.list();
    }

    /**
     * On a SQLite error, returns an immutable empty list so callers can iterate without a null
     * check. They must not try to add to it.
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        List<GuideTourStop> result;

        try {
            QueryBuilder<GuideTourStop> queryBuilder = guideTourStopDao.queryBuilder();
            queryBuilder.where(GuideTourStopDao.Properties.TourId.eq(tourId));
            queryBuilder.orderAsc(GuideTourStopDao.Properties.Rank);

            result = queryBuilder.list();

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            result = Collections.emptyList();
        }

        return result;
    }
}
