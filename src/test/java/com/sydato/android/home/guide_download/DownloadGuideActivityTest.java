/*
 * Tests the two-step guide download against a started StubServer. FetchGuideDetailsActivity looks
 * up a guide id for a space and, if the guide is found, starts DownloadGuideActivity, which
 * downloads the bundle into that space's guide set and opens the guide's link. Both the Retrofit
 * base URL and the API host property point at the server, and links are turned into plain view
 * intents. tearDown undoes this global state: the launcher provider, the property, the server,
 * GuideSet's bus subscription, and three static fields of GuideSet, which it clears by reflection.
 */
package com.sydato.android.home.guide_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadGuideActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        // Both Retrofit's default base URL and the API_HOST property are set, so calls made
        // through either route reach this server.
        RetrofitProvider.BASE_URL_DEFAULT = server.url();
        System.setProperty(Settings.API_HOST, server.url());
        app = RuntimeEnvironment.getApplication();
        SessionState.setInstance(app);
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        // Makes samplespace exist and be current before any fetch asks for it.
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
        FeedTestEnv.launchLinksAsViewIntents();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the launcher provider set in setUp.
        UriLauncher.setLauncherProvider(null);
        System.clearProperty(Settings.API_HOST);
        server.stop();
        // Unregistering keeps this GuideSet from receiving bus events in later tests.
        EventBus.getDefault().unregister(GuideSet.get());
        // Clears the named static fields, so the next GuideSet.initialize starts from empty
        // statics.
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Unlike FeedTestEnv.await, this polls every 25 ms for up to 200 rounds, about 5 s, and fails
     * the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fetchedGuideIsDownloadedIntoTheSpaceGuideSetAndItsLinkOpened() throws Exception {
        // Asks for guide 101 in samplespace; the fetch activity is awaited until it finishes, and
        // then the intent it started is checked.
        FetchGuideDetailsActivity fetch = Robolectric.buildActivity(FetchGuideDetailsActivity.class,
                FetchGuideDetailsActivity.makeIntent(app, 101, "samplespace")).setup().get();
        await(fetch::isFinishing);
        Intent download = shadowOf(fetch).getNextStartedActivity();
        assertEquals(DownloadGuideActivity.class.getName(), download.getComponent().getClassName());

        // Built from the exact intent the fetch activity started, so it keeps that intent's
        // extras.
        DownloadGuideActivity activity = Robolectric.buildActivity(DownloadGuideActivity.class, download).setup().get();
        await(activity::isFinishing);

        // Looked up in the space's own guide set, which is where the download is expected to have
        // placed the guide.
        Guide guide = GuideSet.forSpace("samplespace").getDownloadedWithId(101);
        assertNotNull(guide);
        assertEquals("Harbour Music Festival", guide.getName());
        // Both welcome.html and manifest.json must be on disk in the guide's bundle.
        assertTrue(guide.getBundle().getFile("welcome.html").exists());
        assertTrue(guide.getBundle().getFile("manifest.json").exists());
        // After the download, the guide's link is launched, which shows up here as a view intent.
        assertEquals("gb://guide/101", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGuideTheServerDoesNotHoldIsNotDownloaded() throws Exception {
        // Id 999 is one the server does not hold.
        FetchGuideDetailsActivity fetch = Robolectric.buildActivity(FetchGuideDetailsActivity.class,
                FetchGuideDetailsActivity.makeIntent(app, 999, "samplespace")).setup().get();
        await(fetch::isFinishing);

        // No download screen is started; the GUIDE_LAUNCH_FAIL toast is shown instead.
        assertNull(shadowOf(fetch).getNextStartedActivity());
        assertEquals(app.getString(R.string.GUIDE_LAUNCH_FAIL), ShadowToast.getTextOfLatestToast());
    }
}
