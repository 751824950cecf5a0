package com.sydato.android.app.activity.minapp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app compatibility check: a 400 answer means this app build is no longer supported.
 */
public interface CompatibilityApi {

    @GET("service/v2/app/{app_id}/compatibility/")
    Call<Compatibility> isAppCompatible(@Path("app_id") String appId);
}
