/*
 * Declares the to-do sync calls: syncUp posts a batch of Items, and syncDown asks for the changes
 * after a server version. Each reply's version is what the next syncDown passes.
 */
package com.sydato.persistence.sync;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's to-do items on the server, each with its content, versioned as MyScheduleApi.
 */
public interface TodoApi {

    /**
     * Pairs an item with its content row under the one id.
     */
    class Item {
        public String id;
        public TodoItem item;
        public TodoItemContent content;
    }

    class Items {
        public long version;
        public List<Item> items;
    }

    @BuilderAuthAPI
    @POST("service/v2/todo/")
    Call<Items> syncUp(@Body Items items);

    @BuilderAuthAPI
    @GET("service/v2/todo/")
    Call<Items> syncDown(@Query("since") long since);
}
