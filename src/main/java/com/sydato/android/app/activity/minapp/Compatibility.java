/*
 * Asks a server whether this app id is still supported and returns the answer as a Compatibility
 * with an optional message. The HTTP client has one-second timeouts. getApi builds the Retrofit
 * service once and keeps it in a static field, which getCompatibility reuses on every call.
 */
package com.sydato.android.app.activity.minapp;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.TimeoutDns;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;
import support_retrofit.client.Response;

public class Compatibility {
    /**
     * The same one-second limit applies to connect, write, read and DNS lookup.
     */
    private static int TIMEOUT_SECONDS = 1;

    private static CompatibilityApi api;

    public boolean isCompatible;
    public String message;

    /**
     * Created lazily with the first caller's context; contexts passed on later calls are not used.
     */
    private static CompatibilityApi getApi(Context context) {
        if (api == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.dns(TimeoutDns.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS));

            builder.addInterceptor(ApiUtil.makeHeaderInterceptor());

            api = ApiUtil.retrofitBuilder(context, builder.build()).build().create(CompatibilityApi.class);
        }
        return api;
    }

    /**
     * Never returns null. Only a 400 response marks the app as incompatible;
     * any other error (e.g. no connection) counts as compatible.
     */
    public static Compatibility getCompatibility(Context context) {
        CompatibilityApi api = getApi(context);
        String appId = context.getString(R.string.app_id);
        Compatibility compatibility;
        try {
            compatibility = SupportRetrofit.execute(api.isAppCompatible(appId));
            compatibility.isCompatible = true;
        } catch (RetrofitError error) {
            try {
                // The error body is parsed as a Compatibility so the server's message is kept. An
                // empty or unparseable body gives a blank object.
                compatibility = (Compatibility) error.getBodyAs(Compatibility.class);
                if (compatibility == null) {
                    compatibility = new Compatibility();
                }
            } catch (Exception e) {
                compatibility = new Compatibility();
            }
            Response response = error.getResponse();
            // A missing response becomes status 0; for example, a DNS timeout gives 0 and leaves
            // isCompatible true.
            int statusCode = response == null ? 0 : response.getStatus();
            compatibility.isCompatible = statusCode != 400;
        }
        return compatibility;
    }
}
