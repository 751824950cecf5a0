/*
 * Declares the two billing endpoints: register yields a single BillingKey, while ping emits the
 * whole Retrofit Response so the caller can branch on its status code rather than failing on
 * non-2xx replies.
 */
package com.sydato.android.billing;

import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.HMACSigned;
import com.sydato.rest.rest.IgnoreUnauthorized;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillingApi {

    @HMACSigned
    @BuilderAuthAPI
    @IgnoreUnauthorized
    @POST("/api/device/ping-guide/")
    Observable<Response<PingResponse>> ping(@Body PingData pingData);

    @IgnoreUnauthorized
    @BuilderAuthAPI
    @POST("/api/device/register/")
    Single<BillingKey> register(@Body RegisterPayload registerPayload);
}
