/*
 * Checks that the networking data fetch keeps what it loaded and returns it when the server can no
 * longer be reached. A first fetch runs against the stub server with a pending invitation. The
 * base URL is then moved away, and a second fetch must return the same four attendees and the same
 * inviter.
 */
package com.sydato.attendees;

import static com.sydato.attendees.NetworkingTestEnv.await;
import static org.junit.Assert.assertEquals;

import com.sydato.models.AttendeeConnection;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskNetworkingDataFetchTest {

    private NetworkingTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new NetworkingTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * Starts one fetch and pumps the main looper until its callback has added a result; only the
     * first result is returned, and get(0) throws if the wait timed out empty.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult fetch() throws InterruptedException {
        List<AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult> results = new ArrayList<>();
        new AsyncTaskNetworkingDataFetch(env.app, true, GlobalsUtil.GUIDE, results::add).execute();
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void fetchedListsAreCachedAndServedWhenTheServerCannotBeReached() throws Exception {
        env.invite(9001, 9002);
        env.signIn("sample-grace", 9002, "Grace", "Hopper");

        AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult fetched = fetch();
        assertEquals(4, fetched.getAttendees().size());
        assertEquals(AttendeeConnection.ConnectionStatus.INBOUND, fetched.getInvitations().get(0).getInviter().getConnectionStatus());

        // Moves the default base URL off the stub server so the second fetch cannot reach it; the
        // next environment's constructor sets it back to its own server.
        RetrofitProvider.BASE_URL_DEFAULT = "http://127.0.0.1:9/";
        AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult cached = fetch();
        assertEquals("Hopper", cached.getAttendees().get(0).getLastName());
        assertEquals(4, cached.getAttendees().size());
        // The cached inviter still carries the legacy id of user 9001, who sent the invitation in
        // this test.
        assertEquals("9001", cached.getInvitations().get(0).getInviter().getIdLegacy());
    }
}
