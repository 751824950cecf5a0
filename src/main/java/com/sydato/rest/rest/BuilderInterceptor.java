/*
 * Rewrites each outgoing OkHttp request before it is sent. It finds the Retrofit method behind the
 * request from its Invocation tag, adds the app headers when the URL is under the API root, adds
 * the JWT for BuilderAuthAPI methods and a signature for HMACSigned ones, then sends with the
 * retries a Retry annotation asks for. The app info, auth handler and signer can be replaced at
 * any time and are read once per request.
 */
package com.sydato.rest.rest;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Adds the app's headers to every request for the API root. A Retrofit method marked
 * BuilderAuthAPI also gets the user's JWT, and a 401 answer to it expires the token unless the
 * method is marked IgnoreUnauthorized. HMACSigned methods are signed when the signer can sign,
 * and Retry methods are sent again as their annotation says.
 */
public class BuilderInterceptor implements Interceptor {

    public static final String HEADER_APP_ID = "X-App-Id";
    public static final String HEADER_APP_UID = "X-App-UID";
    public static final String HEADER_GUIDEBOOK_VERSION = "X-Guidebook-Version";
    public static final String HEADER_UUID = "X-UUID";
    public static final String HEADER_UUID_HASH = "X-UUID-Hash";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_SIGNATURE = "X-Signature";
    public static final String HEADER_SDID = "X-SDID";

    public interface AppInfo {
        String getApiRoot();
        String getAppId();
        String getAppUID();
        String getGuidebookVersion();
        String getUUID();
        String getUUIDHash();
        String getUserAgent();
    }

    public interface AuthHandler {
        String getJwt();
        boolean isLoginEnabled();
        /**
         * Called when the server refused the token.
         */
        void expireToken();
    }

    public interface RequestSigner {
        boolean canSign();
        String getHash(String uri);
        String getSdid();
    }

    /**
     * The app headers, and the JWT when authHandler is given, login is enabled and a token is
     * stored.
     */
    public static void addHeaders(Request.Builder builder, AppInfo appInfo, AuthHandler authHandler) {
        if (appInfo != null) {
            // builder.header replaces any earlier value of the same name instead of adding a
            // second one.
            builder.header(HEADER_APP_ID, appInfo.getAppId());
            builder.header(HEADER_APP_UID, appInfo.getAppUID());
            builder.header(HEADER_GUIDEBOOK_VERSION, appInfo.getGuidebookVersion());
            builder.header(HEADER_UUID, appInfo.getUUID());
            builder.header(HEADER_UUID_HASH, appInfo.getUUIDHash());
            builder.header(HEADER_USER_AGENT, appInfo.getUserAgent());
        }
        if (authHandler != null && authHandler.isLoginEnabled()) {
            String jwt = authHandler.getJwt();
            // An empty token counts as no token, so no bare "JWT " header is sent.
            if (jwt != null && !jwt.isEmpty()) {
                builder.header(HEADER_AUTHORIZATION, "JWT " + jwt);
            }
        }
    }

    private volatile AppInfo appInfo;
    private volatile AuthHandler authHandler;
    private volatile RequestSigner signer;

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAuthHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    public void setSigner(RequestSigner signer) {
        this.signer = signer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Retrofit tags each request it builds with an Invocation; a request made elsewhere has
        // none, so it gets no token, signature or retries.
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation != null ? invocation.method() : null;
        boolean auth = method != null && method.isAnnotationPresent(BuilderAuthAPI.class);

        Request.Builder builder = request.newBuilder();
        // Copied once so the URL check and the headers use the same AppInfo even if a setter
        // replaces it meanwhile.
        AppInfo appInfo = this.appInfo;
        // headers and tokens go only to our own server
        if (appInfo == null || request.url().toString().startsWith(appInfo.getApiRoot())) {
            addHeaders(builder, appInfo, auth ? authHandler : null);
        }

        RequestSigner signer = this.signer;
        if (method != null && method.isAnnotationPresent(HMACSigned.class) && signer != null && signer.canSign()) {
            // The hash covers the full URL as a string, query included.
            builder.header(HEADER_SIGNATURE, signer.getHash(request.url().toString()));
            builder.header(HEADER_SDID, signer.getSdid());
        }

        Response response = proceed(chain, builder.build(), method != null ? method.getAnnotation(Retry.class) : null);

        AuthHandler authHandler = this.authHandler;
        // auth is only true when method is non-null, so the annotation check below cannot
        // dereference null; a 401 is never retried, since it is below 500.
        if (response.code() == 401 && auth && authHandler != null
                && !method.isAnnotationPresent(IgnoreUnauthorized.class)) {
            authHandler.expireToken();
        }
        return response;
    }

    private static Response proceed(Chain chain, Request request, Retry retry) throws IOException {
        // Example: count 3, delay 2, backoff 2 allows four attempts with waits of 2000, 4000 and
        // 8000 ms; without Retry there is exactly one attempt.
        int retries = retry != null ? retry.count() : 0;
        long waitMillis = retry != null ? retry.delay() * 1000L : 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                // Once retries reach zero the last response is returned even if it is a 5xx.
                if (response.code() < 500 || retries == 0) {
                    return response;
                }
                // The discarded 5xx response is closed to free its connection before the next
                // attempt.
                response.close();
            } catch (IOException e) {
                if (retries == 0) {
                    throw e;
                }
            }
            retries--;
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and fails the call as an I/O error.
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while waiting to retry", e);
            }
            // retry is non-null here: with no Retry, retries is zero and the loop has already
            // returned or thrown.
            waitMillis *= retry.backoff();
        }
    }
}
