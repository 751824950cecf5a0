package com.sydato.persistence.guideset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

import org.apache.commons.io.FileUtils;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MasterGuideSetTest {

    /** The guide set is process-wide: leave it unset for the next test class. */
    @After
    public void forgetTheGuideSet() throws Exception {
        EventBus.getDefault().unregister(GuideSet.get());
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void loadsTheBundleWithAGuideDatabaseAndSkipsBrokenOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File good = new File(GuideBundle.getGuideBundleRootPath("expo2026", context));
        good.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(good, "guide.db"), null);
        DaoSession.createAllTables(new StandardDatabase(db), false);
        new DaoSession(new StandardDatabase(db), IdentityScopeType.None).getGuideDao().insert(
                new com.sydato.persistence.guide.Guide(42L, "expo2026", "Expo 2026", 7L, "Europe/Berlin", true, false, false, false));
        db.close();
        FileUtils.writeStringToFile(new File(good, "manifest.json"),
                "{\"bundleVersion\":3,\"guideVersion\":5,\"minAppVersion\":1,\"guideId\":42,\"files\":{}}", StandardCharsets.UTF_8);
        File broken = new File(GuideBundle.getGuideBundleRootPath("broken", context));
        FileUtils.writeStringToFile(new File(broken, "guide.db"), "not a database", StandardCharsets.UTF_8);
        new File(GuideBundle.getGuideBundleRootPath("nodb", context)).mkdirs();

        GuideSet.initialize(context, null, BroadcastReceiver.class);

        Guide guide = new GuideParams(42L).getGuide();
        assertEquals("Expo 2026", guide.getName());
        assertEquals(5, guide.getSummary().guideVersion);
        assertEquals("Europe/Berlin", guide.getSummary().dateTimeZone.getID());
        assertEquals(1, GuideSet.get().size());
        assertNull(GuideSet.get().get("broken"));
    }
}
