package com.sydato.persistence.sync;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's personal schedule entries on the server, keyed by their clientId; like
 * MyScheduleApi, a fetch returns the entries changed after the given server version.
 */
public interface AdHocScheduleApi {

    class Items {
        public long version;
        public List<AdHocScheduleItem> items;
    }

    @BuilderAuthAPI
    @POST("service/v2/adhoc-schedule/")
    Call<Items> syncUp(@Body Items items);

    @BuilderAuthAPI
    @GET("service/v2/adhoc-schedule/")
    Call<Items> syncDown(@Query("since") long since);
}
