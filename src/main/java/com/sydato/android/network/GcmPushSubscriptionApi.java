package com.sydato.android.network;

import org.json.JSONObject;

import support_retrofit.http.POST;
import support_retrofit.http.Query;

/**
 * The push server's channel subscriptions of a device: the channel list replaces the device's
 * earlier one. channels is written as "[a,b]", timestamp in milliseconds.
 */
public interface GcmPushSubscriptionApi {

    @POST("/api/push/subscriptions/")
    JSONObject subscribe(@Query("device_id") String deviceId,
                         @Query("registration_id") String registrationId,
                         @Query("channels") String channels,
                         @Query("package_name") String packageName,
                         @Query("timestamp") long timestamp);
}
