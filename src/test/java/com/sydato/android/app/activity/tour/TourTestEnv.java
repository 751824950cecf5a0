/*
 * Builds, for Robolectric tests of tour screens, a device state that holds the sample guide and a
 * running stub server, and tears it down again. The constructor starts the server and points the
 * REST base URL at it. It writes the guide bundle into the guide's bundle path. It then
 * initializes persistence, session state, database, guide set and spaces in that order, since
 * later steps use what earlier ones set up. Tests build intents with intent, wait on asynchronous
 * work with await and read views with text. close must run after each test because the guide set
 * keeps its state in static fields.
 */
package com.sydato.android.app.activity.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The sample guide (tour 1 with audio and GPS, tour 2 without either) on the device, its server running. */
class TourTestEnv {

    static final String PID = "sample-festival";
    final Application app = RuntimeEnvironment.getApplication();
    final StubServer server = new StubServer();
    /**
     * Derived from PID and the application, so the bundle written here and the bundle the screens
     * read sit in the same directory.
     */
    final File bundle = new File(GuideBundle.getGuideBundleRootPath(PID, app));

    TourTestEnv() throws Exception {
        server.start(0);
        // Set before any screen builds a client, so the requests of the screens under test go to
        // this server.
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        server.writeBundle(PID, bundle);
        Persistence.setApplication(app);
        SessionState.setInstance(app);
        GuidebookDatabase.initialize(app);
        // The relation row ties the guide to "samplespace", which is made current below. The
        // database must be initialized before this DAO is used.
        new GuidebookDatabase(app).newAppSession().getGuideToSpaceRelationDao()
                .insert(new GuideToSpaceRelation(null, PID, "samplespace"));
        GuideSet.initialize(app, null, BroadcastReceiver.class);
        // the app's current space, as the app start sets it
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        // The same space id as in the relation row and in intent, so guide, space and screens all
        // agree.
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
    }

    Intent intent(Class<?> activity, long tourId) {
        Intent intent = new Intent(app, activity);
        // Every intent carries the same space and guide; only the tour id in the "id" extra
        // varies.
        new GuideParams("samplespace", 101).setAsExtras(intent);
        intent.putExtra("id", tourId);
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls at most 100 times, 50 ms apart, so about five seconds. It returns when time runs out
     * whether or not the condition holds, so callers must assert the outcome themselves. The last
     * idle runs work posted by the step that made the condition true.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() throws Exception {
        server.stop();
        Persistence.clearGuideScope(PID);
        // Unregistering the old guide set keeps it from receiving the next test's events.
        EventBus.getDefault().unregister(GuideSet.get());
        // Nulling these static fields means the next environment does not find this test's guide
        // set in them.
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
