/*
 * Checks BillingManager's ping path against a StubServer. A device is registered first, and each
 * guide session start sends a signed ping. A failed ping is kept in the local DAO store and sent
 * at the next app start. A ping signed with a wrong secret is refused, and the device registers
 * again. setUp clears the stored key and installs a RequestSigner built on BillingSessionState, so
 * requests are signed only once a key exists. The await here idles the main looper before every
 * check, because billing results are delivered there.
 */
package com.sydato.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BillingEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private static final String GUIDE = "sample-festival";
    private static final String SPACE = "samplespace";

    private Application app;
    private StubServer server;
    /**
     * The stored billing key, read by the signer and by the assertions.
     */
    private BillingSessionState keys;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        keys = BillingSessionState.getInstance(app);
        // Starting with no key forces the device registration that each test relies on.
        keys.setKey(null);
        // The signer AppStateUtil.createRequestSigner hands to RetrofitProvider at app start.
        RetrofitProvider.setSigner(new BuilderInterceptor.RequestSigner() {
            @Override
            public boolean canSign() {
                // Without a key, requests go out unsigned.
                return keys.hasKey();
            }

            @Override
            public String getHash(String uri) {
                return BillingPingSigner.sign(uri, keys.getKey());
            }

            @Override
            public String getSdid() {
                return keys.getKey().getSDID();
            }
        });
    }

    @After
    public void tearDown() {
        RetrofitProvider.setSigner(null);
        server.stop();
    }

    @Test
    public void firstGuideOpenRegistersTheDeviceAndPings() {
        new BillingManager(app).onSessionStart(GUIDE, SPACE);

        // Done when the server has one accepted ping and nothing is left in the local store.
        await(() -> server.billing.pings().size() == 1 && savedPings() == 0);
        assertEquals(1, server.billing.deviceCount());
        BillingEndpoints.Ping ping = server.billing.pings().get(0);
        assertEquals(GUIDE, ping.productIdentifier);
        assertEquals(SPACE, ping.spaceUid);
        assertEquals(keys.getKey().getSDID(), ping.sdid);
    }

    @Test
    public void unavailableServerKeepsThePingForTheNextStart() {
        // The server answers pings with 503; pingRequests counts attempts, while pings() holds
        // only accepted ones.
        server.billing.failPingsWith(503);
        new BillingManager(app).onSessionStart(GUIDE, SPACE);
        await(() -> server.billing.pingRequests() == 1);
        // One more idle so the failure result is delivered before the saved pings are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, savedPings());

        // With failPingsWith(0), the next start is expected to deliver the saved ping.
        server.billing.failPingsWith(0);
        new BillingManager(app).onAppStart();

        await(() -> savedPings() == 0);
        assertEquals(GUIDE, server.billing.pings().get(0).productIdentifier);
    }

    @Test
    public void badSignatureIsRefusedAndTheDeviceRegistersAgain() {
        new BillingManager(app).onAppStart();
        await(keys::hasKey);
        // Same sdid as the real key but a different secret, so the signature the server checks is
        // wrong.
        BillingKey forged = new Gson().fromJson(
                "{\"sdid\":\"" + keys.getKey().getSDID() + "\",\"secret\":\"guessed\"}", BillingKey.class);
        keys.setKey(forged);

        new BillingManager(app).onSessionStart(GUIDE, SPACE);

        await(() -> savedPings() == 0);
        List<BillingEndpoints.Ping> pings = server.billing.pings();
        // Two requests: the forged one refused, then one accepted after registering again; its
        // sdid differs from the forged one, so it comes from a new device.
        assertEquals(2, server.billing.pingRequests());
        assertEquals(1, pings.size());
        assertNotEquals(forged.getSDID(), pings.get(0).sdid);
    }

    private int savedPings() {
        // Pings waiting in the local store, i.e. not yet accepted by the server.
        return new DaoPingProvider(app).getPings().size();
    }

    /** Runs the main looper, where the billing results are delivered, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
