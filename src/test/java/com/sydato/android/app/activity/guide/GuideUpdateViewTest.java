/*
 * Robolectric test that resuming a guide screen with GuideUpdateView applied updates an
 * out-of-date guide to the server's newer version. It runs its own StubServer and points both
 * RetrofitProvider's default base URL and the API host system property at it. Teardown clears the
 * property, stops the server, unregisters GuideSet from the EventBus and nulls three static
 * GuideSet fields by reflection. The test installs version 1 of the bundle, sets up session state,
 * GuideSet and SpacesManager with one space, then serves a version 2 whose database renames menu
 * item 3002. It waits for the screen to be recreated and reads the new name.
 */
package com.sydato.android.app.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuideUpdateViewTest {

    private static final String PID = "sample-festival";
    private static final String SPACE_UID = "samplespace";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        System.setProperty(Settings.API_HOST, server.url());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(Settings.API_HOST);
        server.stop();
        // The current GuideSet is unregistered from the default bus before the static fields that
        // hold it are cleared.
        EventBus.getDefault().unregister(GuideSet.get());
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            // setAccessible lets reflection write each field whatever its access. Passing null as
            // the target of set is how a static field is written.
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Reads the name from the installed guide 101's own database, so it reflects whichever version
     * is installed at the moment of the call.
     */
    private static String menuItemName(long id) {
        return GuideSet.get().getDownloadedWithId(101).getDatabase(RuntimeEnvironment.getApplication())
                .getSession().getGuideMenuItemDao().load(id).getName();
    }

    @Test
    public void resumeUpdatesTheGuideToTheNewVersionAndRestartsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1 is written straight into the guide's bundle folder, so the guide is on the
        // device before GuideSet is initialized.
        server.writeBundle(PID, new File(GuideBundle.getGuideBundleRootPath(PID, app)));
        SessionState.setInstance(app);
        GuideSet.initialize(app, BaseSessionState.getInstance(), EventAlertAlarm.class);
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, SPACE_UID, "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        // Baseline: under version 1 the item is named Places.
        assertEquals("Places", menuItemName(3002));

        // Version 2 of the guide renames a menu item.
        File v2 = Files.createTempDirectory("v2").toFile();
        // Version 2 is written to a temporary folder and its guide.db is edited there. Only that
        // database is then swapped into the server's bundle through changeFile.
        server.writeBundle(PID, v2);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(v2, "guide.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE guidebook_menuitem SET name = ? WHERE id = ?", new Object[]{"Venues", 3002});
        db.close();
        server.changeFile(PID, "guide.db", Files.readAllBytes(new File(v2, "guide.db").toPath()));

        Intent intent = new Intent(app, GuideActivity.class);
        new GuideParams(SPACE_UID, 101).setAsExtras(intent);
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, intent).create();
        GuideActivity activity = controller.get();
        // A bare FrameLayout with id R.id.content is set as the content view before
        // apply(activity). Start and resume come only after both.
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content);
        activity.setContentView(content);
        GuideUpdateView.apply(activity);
        controller.start().resume();

        String done = app.getString(R.string.UPDATES_COMPLETE);
        // Polls up to 400 rounds of idling the main looper plus a 50 ms sleep, about 20 seconds in
        // all. It stops as soon as the controller holds a different activity, the recreated
        // screen.
        for (int i = 0; i < 400 && controller.get() == activity; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // A different instance in the controller shows the screen was recreated, and the name read
        // afterwards comes from version 2.
        assertNotSame(activity, controller.get());
        assertEquals("Venues", menuItemName(3002));
    }
}
