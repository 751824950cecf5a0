package com.sydato.rest.rest;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.rest.Exclude;
import com.sydato.rest.Settings;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services. All share one OkHttpClient, whose BuilderInterceptor adds the app
 * headers and the JWT, and the Gson set here, which skips fields marked Exclude. Services return
 * Call or RxJava 2 types; Call callbacks run on the handler when one is set. The base URLs are set
 * at app start from Settings.
 */
public class RetrofitProvider {

    private static final ExclusionStrategy EXCLUDE = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    /**
     * Until the app start sets them, the hosts given as system properties (see Settings), else the
     * loopback server.
     */
    public static String BASE_URL_DEFAULT = System.getProperty(Settings.API_HOST, "http://127.0.0.1:8080") + "/";
    public static String MARIE_URL_DEFAULT = System.getProperty(Settings.METRICS_HOST, "http://127.0.0.1:8080") + "/";

    private static final BuilderInterceptor builderInterceptor = new BuilderInterceptor();

    public static final GuideCallAdapterFactory guideInterceptor = new GuideCallAdapterFactory();

    public static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(builderInterceptor)
            .build();

    private static Gson gson = new GsonBuilder().setExclusionStrategies(EXCLUDE).create();
    private static Executor handler;

    public static Gson getGson() {
        return gson;
    }

    /**
     * The given Gson's settings are kept, and fields marked Exclude are skipped on top.
     */
    public static void setDefaultGson(Gson defaultGson) {
        gson = defaultGson.newBuilder().setExclusionStrategies(EXCLUDE).create();
    }

    public static void setAppInfo(BuilderInterceptor.AppInfo appInfo) {
        builderInterceptor.setAppInfo(appInfo);
    }

    public static void setAuthHandler(BuilderInterceptor.AuthHandler authHandler) {
        builderInterceptor.setAuthHandler(authHandler);
    }

    public static void setSigner(BuilderInterceptor.RequestSigner signer) {
        builderInterceptor.setSigner(signer);
    }

    public static void setCurrentGuideProvider(GuideCallAdapterFactory.CurrentGuideProvider provider) {
        guideInterceptor.setCurrentGuideProvider(provider);
    }

    /**
     * Where Call callbacks run, e.g. the main thread.
     */
    public static void setHandler(Executor callbackHandler) {
        handler = callbackHandler;
    }

    public static <T> T newBuilderApi(Class<T> api) {
        return newApi(api, BASE_URL_DEFAULT);
    }

    public static <T> T newApi(Class<T> api, String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(guideInterceptor)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        if (handler != null) {
            builder.callbackExecutor(handler);
        }
        return builder.build().create(api);
    }
}
