/*
 * Runs SpaceUpdater against a local StubServer that has renamed a Space already stored through
 * SpacesManager. One check must both save the new name and pass the updated Space to the callback.
 * A second check after that must report nothing more, so the callback list ends with exactly one
 * entry. setUp starts the server and re-inits SpacesManager with an empty theme and a signed-out
 * login check, and tearDown stops the server.
 */
package com.sydato.persistence.spaces.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpaceUpdaterTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Port 0 lets the system pick a free port, and server.url() then gives the base URL built
        // from it.
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSpaceChangedOnTheServerIsStoredAndReportedOnce() throws Exception {
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, "2026-01-01T00:00:00", null, null, null, null, null));
        server.spaceEndpoints.renameSpace("samplespace", "Harbour Events");
        // A thread-safe list, since the polling loop below reads it while the callback may add to
        // it from another thread.
        List<Space> updates = new CopyOnWriteArrayList<>();
        SpaceUpdater updater = new SpaceUpdater(RetrofitProvider.newApi(SpacesApi.class, server.url()), updates::add, new DebugLogger());

        updater.checkForUpdate(SpacesManager.get().getSpace("samplespace"));
        // Waits up to 100 rounds of 20 ms, about 2 seconds, and stops as soon as the first update
        // arrives.
        for (int i = 0; i < 100 && updates.isEmpty(); i++) {
            Thread.sleep(20);
        }
        updater.checkForUpdate(SpacesManager.get().getSpace("samplespace"));
        // Gives a wrongful second callback 300 ms to arrive before the count is asserted; by now
        // the stored space already carries the server's name.
        Thread.sleep(300);

        assertEquals(1, updates.size());
        assertEquals("Harbour Events", SpacesManager.get().getSpace("samplespace").getName());
    }
}
