/*
 * Checks that TourDistanceCalculator measures a tour along its stop points rather than straight
 * between stops, using an in-memory greenDAO database with two stops of tour 1 and one point
 * attached to the first stop.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourDistanceCalculatorTest {

    @Test
    public void measuresThePathThroughTheStopPoints() {
        // SQLiteDatabase.create(null) gives an in-memory database, so the tables are created fresh
        // on each run.
        StandardDatabase db = new StandardDatabase(SQLiteDatabase.create(null));
        DaoSession.createAllTables(db, false);
        DaoSession session = new DaoSession(db, IdentityScopeType.None);
        // The last two arguments are latitude and longitude: Hall sits at 0, 0 and Gate 0.01
        // degrees east of it.
        session.getGuideTourStopDao().insert(new GuideTourStop(10L, 1L, 0, "Hall", null, 0.0, 0.0));
        session.getGuideTourStopDao().insert(new GuideTourStop(11L, 1L, 1, "Gate", null, 0.0, 0.01));
        // a detour 0.01 degrees north of the first stop
        session.getGuideTourStopPointDao().insert(new GuideTourStopPoint(1L, 10L, 0, 0.01, 0.0));
        TourPersistence tours = new TourPersistence(session);

        TourDistanceCalculator calculator = new TourDistanceCalculator(tours, tours.getTourStops(1L));

        // 1106 m north, then 1569 m to the gate, instead of 1113 m straight
        assertEquals(2675, calculator.getTotalTourDistance(), 5);
    }
}
