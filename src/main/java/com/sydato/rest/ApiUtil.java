package com.sydato.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import support_retrofit.RestAdapter;
import support_retrofit.converter.GsonConverter;

/**
 * Services in the older, synchronous style (support_retrofit interfaces), and the pieces for a
 * Retrofit client of one's own. Both talk to the API host with the app's Gson.
 */
public class ApiUtil {

    private static Gson gson = new Gson();

    public static void init(Gson gson) {
        ApiUtil.gson = gson;
    }

    /**
     * Each method of the service blocks until its response and throws RetrofitError on failure.
     * Requests go through RetrofitProvider's client, so they carry the app headers; the JWT is
     * passed by the methods themselves.
     */
    public static <T> T newApi(Context context, Class<T> api) {
        return new RestAdapter.Builder()
                .setEndpoint(RetrofitProvider.BASE_URL_DEFAULT)
                .setClient(RetrofitProvider.client)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(api);
    }

    /**
     * Adds the app headers (no JWT) to every request.
     */
    public static Interceptor makeHeaderInterceptor() {
        return chain -> {
            Request.Builder builder = chain.request().newBuilder();
            BuilderInterceptor.addHeaders(builder, ApiUtils.appInfo, null);
            return chain.proceed(builder.build());
        };
    }

    public static Retrofit.Builder retrofitBuilder(Context context, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(Settings.getAPIHost(context) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }
}
