/*
 * Checks tour reads from an in-memory guide database and the per-tour state kept in
 * TourPreferences. Stops come back sorted by rank, not by insert order, and a stop can be found by
 * its rank. Media lookups pick the stop-level file of a track. The second test checks that stop
 * position and en-route flag persist per guide and tour, and that position reads -1 when nothing
 * was stored.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TourPersistenceTest {

    @Test
    public void readsStopsInRankOrderAndTheStopLevelMediaOfTheFirstTrack() {
        // SQLiteDatabase.create(null) gives an in-memory database that is gone when the test ends.
        StandardDatabase db = new StandardDatabase(SQLiteDatabase.create(null));
        DaoSession.createAllTables(db, false);
        // IdentityScopeType.None makes each query build fresh entities instead of returning cached
        // ones.
        DaoSession session = new DaoSession(db, IdentityScopeType.None);
        // Stop 11 is inserted first but has rank 1, so rank order must put "Hall", with rank 0,
        // first.
        session.getGuideTourStopDao().insert(new GuideTourStop(11L, 1L, 1, "Gate", null, 52.5, 13.4));
        session.getGuideTourStopDao().insert(new GuideTourStop(10L, 1L, 0, "Hall", null, 52.4, 13.3));
        session.getGuideTourMediaTrackDao().insert(new GuideTourMediaTrack(5L, 1L, "English"));
        // Both media belong to track 5 and stop 11 and differ in the fourth value, 3 here and 0
        // below; the stop-level lookup is expected to return the row with 0.
        session.getGuideTourMediaDao().insert(new GuideTourMedia(1L, 5L, 11L, 3L, false, "point.mp3"));
        session.getGuideTourMediaDao().insert(new GuideTourMedia(2L, 5L, 11L, 0L, false, "stop.mp3"));

        TourPersistence tours = new TourPersistence(session);

        assertEquals("Hall", tours.getTourStops(1L).get(0).getName());
        // Rank is passed as a float, and 1f matches the stop with rank 1.
        assertEquals("Gate", tours.getTourStopByRank(1L, 1f).getName());
        assertEquals("stop.mp3", tours.getTourMediaByTour(1L, 11L, false).getFile());
        assertEquals(2, tours.getTourMedia(7L, 1L).size());
    }

    @Test
    public void keepsStopPositionAndEnrouteStatePerTour() {
        TourPreferences preferences = new TourPreferences(RuntimeEnvironment.getApplication());
        // Both values are keyed by guide identifier together with tour id.
        preferences.setCurrentStopPosition("expo2026", 1L, 2f);
        preferences.setEnrouteToStop("expo2026", 1L, false);

        TourPreferences reread = new TourPreferences(RuntimeEnvironment.getApplication());
        assertEquals(2f, reread.getCurrentStopPosition("expo2026", 1L), 0f);
        // Tour 2 has nothing stored, so the default -1 comes back.
        assertEquals(-1f, reread.getCurrentStopPosition("expo2026", 2L), 0f);
        assertEquals(false, reread.isEnrouteToStop("expo2026", 1L));
    }
}
