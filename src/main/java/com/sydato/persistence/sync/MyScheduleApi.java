package com.sydato.persistence.sync;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's schedule on the server. Each change the server takes gets a server
 * version; a fetch returns the items changed after the given one.
 */
public interface MyScheduleApi {

    class Items {
        public long version;
        public List<MyScheduleItem> items;
    }

    @BuilderAuthAPI
    @POST("service/v2/my-schedule/")
    Call<Items> syncUp(@Body Items items);

    @BuilderAuthAPI
    @GET("service/v2/my-schedule/")
    Call<Items> syncDown(@Query("since") long since);
}
