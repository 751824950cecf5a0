/*
 * Adds up the length of a tour's path as straight-line geodesic legs from
 * Location.distanceBetween. It walks the stops in list order. After each stop it follows that
 * stop's points from TourPersistence, and the leg to the next stop starts from the last point. An
 * empty list gives 0.
 */
package com.sydato.android.app.activity.tour;

import android.location.Location;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.List;

/**
 * Length of a tour's walking path: from stop to stop through each stop's points, in metres.
 */
public class TourDistanceCalculator {

    /**
     * The international mile.
     */
    private static final double METRES_PER_MILE = 1609.344;

    private final TourPersistence tourPersistence;
    private final List<GuideTourStop> tourStops;

    public TourDistanceCalculator(TourPersistence tourPersistence, List<GuideTourStop> tourStops) {
        this.tourPersistence = tourPersistence;
        this.tourStops = tourStops;
    }

    public double getTotalTourDistance() {
        double distance = 0;
        // Null until the first stop, so the first stop adds no leg.
        double[] previous = null;
        // A single buffer reused for every leg. distanceBetween writes the distance in metres into
        // element 0.
        float[] result = new float[1];

        for (GuideTourStop stop : tourStops) {
            double[] point = {stop.getLatitude(), stop.getLongitude()};
            if (previous != null) {
                Location.distanceBetween(previous[0], previous[1], point[0], point[1], result);
                distance += result[0];
            }
            // The stop's own points, and the next stop, are measured from here.
            previous = point;

            // One persistence query per stop. For stops A and B where A has point p1, the total is
            // A→p1 plus p1→B.
            for (GuideTourStopPoint stopPoint : tourPersistence.getTourStopPoints(stop.getId())) {
                Location.distanceBetween(previous[0], previous[1], stopPoint.getLatitude(), stopPoint.getLongitude(), result);
                distance += result[0];
                // Moves the start of the next leg to this point.
                previous = new double[]{stopPoint.getLatitude(), stopPoint.getLongitude()};
            }
        }

        return distance;
    }

    public double convertToMiles(double metres) {
        // For example, 1609.344 m gives 1.0, and 5000 m gives about 3.107.
        return metres / METRES_PER_MILE;
    }
}
