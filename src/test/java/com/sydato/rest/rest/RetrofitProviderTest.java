/*
 * Tests RetrofitProvider's authenticated calls and its Gson against a JDK HttpServer on a free
 * local port. The server records each Authorization header and answers every /private/ request
 * with 401 and no body. setUp installs an auth handler with the fixed JWT "token" whose
 * expireToken sets expired[0], so a test can tell whether a 401 made the client drop the token.
 * The last test checks that @Exclude fields are skipped in both directions even after a plain Gson
 * is set as the default.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import com.sydato.rest.Exclude;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetrofitProviderTest {

    interface TestApi {
        @BuilderAuthAPI
        @GET("/private/")
        Call<ResponseBody> authenticated();

        @BuilderAuthAPI
        @IgnoreUnauthorized
        @GET("/private/")
        Call<ResponseBody> authenticatedIgnoringUnauthorized();
    }

    static class Model {
        String shown = "a";
        @Exclude
        String hidden = "b";
    }

    private HttpServer server;
    private final List<String> authorizations = new ArrayList<>();
    /**
     * Starts false in each test, because JUnit creates a new instance for every test method.
     */
    private final boolean[] expired = new boolean[1];
    private String host;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/private/", exchange -> {
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            // A length of -1 sends the 401 with no response body.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();

        RetrofitProvider.setAuthHandler(new BuilderInterceptor.AuthHandler() {
            @Override
            public String getJwt() {
                return "token";
            }

            @Override
            public boolean isLoginEnabled() {
                return true;
            }

            @Override
            public void expireToken() {
                expired[0] = true;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void authApiSendsTheJwtAndA401ExpiresTheToken() throws Exception {
        RetrofitProvider.newApi(TestApi.class, host).authenticated().execute();

        // The header carries the token after a "JWT " prefix.
        assertEquals("JWT token", authorizations.get(0));
        assertTrue(expired[0]);
    }

    @Test
    public void ignoreUnauthorizedKeepsTheTokenOnA401() throws Exception {
        RetrofitProvider.newApi(TestApi.class, host).authenticatedIgnoringUnauthorized().execute();

        assertFalse(expired[0]);
    }

    @Test
    public void gsonSkipsExcludedFieldsAlsoAfterADefaultGsonIsSet() {
        RetrofitProvider.setDefaultGson(new GsonBuilder().create());

        Model read = RetrofitProvider.getGson().fromJson("{\"shown\":\"x\",\"hidden\":\"y\"}", Model.class);

        assertEquals("{\"shown\":\"a\"}", RetrofitProvider.getGson().toJson(new Model()));
        assertEquals("x", read.shown);
        // The "y" in the JSON is not read into hidden, which keeps its initial "b".
        assertEquals("b", read.hidden);
    }
}
