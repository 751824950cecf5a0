/*
 * Checks the process-wide GuideSet built from guide bundles on disk. The first test writes one
 * valid bundle with a guide database and manifest, one whose guide.db is not a database, and one
 * with no database, and links the valid guide to a space. It expects only the valid guide to load,
 * the broken bundle to be deleted and the space filter to work. The second test drives the set
 * through the event bus: a save-started event marks the guide as downloading, a save-complete
 * event adds the loaded guide, and a guide-deleted event removes it.
 */
package com.sydato.persistence.guideset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;

import org.apache.commons.io.FileUtils;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MasterGuideSetTest {

    /** The guide set is process-wide: start and leave each test with none. */
    @Before
    @After
    public void forgetTheGuideSet() throws Exception {
        // There may be no set yet, so only an existing one is unregistered from the event bus.
        if (GuideSet.get() != null) {
            EventBus.getDefault().unregister(GuideSet.get());
        }
        // Nulling the static fields by reflection makes the next initialize build a new set.
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void loadsTheBundleWithAGuideDatabaseAndSkipsBrokenOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Guide id 42 and product identifier expo2026 tie the database row, the manifest and the
        // lookups below together.
        File good = writeGuideDatabase(context, "expo2026", 42L, "Expo 2026");
        // The manifest supplies guideVersion 5, which the summary is expected to report.
        FileUtils.writeStringToFile(new File(good, "manifest.json"),
                "{\"bundleVersion\":3,\"guideVersion\":5,\"minAppVersion\":1,\"guideId\":42,\"files\":{}}", StandardCharsets.UTF_8);
        File broken = new File(GuideBundle.getGuideBundleRootPath("broken", context));
        // A guide.db holding plain text cannot be opened as a database.
        FileUtils.writeStringToFile(new File(broken, "guide.db"), "not a database", StandardCharsets.UTF_8);
        // This bundle directory has no guide.db at all.
        new File(GuideBundle.getGuideBundleRootPath("nodb", context)).mkdirs();

        // Links expo2026 to space-1 in the app database; forSpace filters by this relation.
        new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao()
                .insert(new GuideToSpaceRelation(null, "expo2026", "space-1"));

        // The bundles must all be on disk before this call, since the checks below expect them to
        // be loaded or removed by it.
        GuideSet.initialize(context, null, BroadcastReceiver.class);

        // GuideParams resolves the guide id to the guide the set loaded.
        Guide guide = new GuideParams(42L).getGuide();
        assertEquals("Expo 2026", guide.getName());
        assertEquals(5, guide.getSummary().guideVersion);
        // The time zone comes from the guide row written by writeGuideDatabase.
        assertEquals("Europe/Berlin", guide.getSummary().dateTimeZone.getID());
        // Only expo2026 counts; neither the broken bundle nor the one without a database adds a
        // guide.
        assertEquals(1, GuideSet.get().size());
        assertNull(GuideSet.get().get("broken"));
        // The broken bundle is not only skipped: its directory is removed.
        assertFalse(broken.exists());
        assertEquals(guide, GuideSet.forSpace("space-1").get("expo2026"));
        // A space with no relation gets an empty set, not null.
        assertEquals(0, GuideSet.forSpace("space-2").size());
    }

    @Test
    public void followsADownloadFromPlaceholderToGuideUntilItIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        GuideSet.initialize(context, null, BroadcastReceiver.class);
        // Gson fills only the id, product identifier and name of the details.
        GuideDetails details = new Gson().fromJson("{\"id\":7,\"product_identifier\":\"fair\",\"name\":\"Fair\"}", GuideDetails.class);

        new GuideSaveStarted(details).post();
        assertTrue(GuideSet.get().isGuideDownloading("fair"));
        // While it is downloading, the guide is known by product identifier but not yet returned
        // by id.
        assertNull(GuideSet.get().getDownloadedWithId(7));

        // The database is written after the start event, so the completed guide has a database to
        // load.
        writeGuideDatabase(context, "fair", 7L, "Fair");
        // The completed Guide is built from the bundle and summary for "fair" and posted on the
        // bus.
        new GuideSaveComplete(new Guide(GuideBundleFactory.get("fair", context),
                new GuideSummary("fair", context, BroadcastReceiver.class), (Application) context, BroadcastReceiver.class)).post();
        assertEquals("Fair", GuideSet.get().getDownloadedWithId(7).getName());

        new GuideDeleted("fair").post();
        // The delete event takes the guide out and leaves the set empty.
        assertEquals(0, GuideSet.get().size());
    }

    /** A bundle directory whose guide.db has the app's guide schema and its guide row. */
    private static File writeGuideDatabase(Context context, String productIdentifier, long id, String name) {
        File bundle = new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context));
        bundle.mkdirs();
        // Creates guide.db inside the bundle directory made above.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(bundle, "guide.db"), null);
        DaoSession.createAllTables(new StandardDatabase(db), false);
        // IdentityScopeType.None keeps the inserted entity out of any cache in this one-off
        // session.
        new DaoSession(new StandardDatabase(db), IdentityScopeType.None).getGuideDao().insert(
                new com.sydato.persistence.guide.Guide(id, productIdentifier, name, 7L, "Europe/Berlin", true, false, false, false));
        // Closed so that the guide set can open the file itself.
        db.close();
        return bundle;
    }
}
