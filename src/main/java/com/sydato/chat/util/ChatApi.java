package com.sydato.chat.util;

import com.google.gson.JsonObject;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * The chat service's access token for the signed-in user: {"token": "..."}.
 */
public interface ChatApi {

    @BuilderAuthAPI
    @POST("/api/chat/token/")
    Call<JsonObject> getToken();
}
