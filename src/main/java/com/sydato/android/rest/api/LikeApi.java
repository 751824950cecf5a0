package com.sydato.android.rest.api;

import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.Like;
import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The signed-in user's likes; a like is sent with its hidden flag set to take it back.
 */
public interface LikeApi {

    @BuilderAPI
    @GET("api/likes/")
    Call<GetLikesResponse> getLikes(@Header("Authorization") String session, @Header("X-Device-Id") String deviceId);

    @BuilderAPI
    @POST("api/likes/")
    Call<Like> like(@Header("Authorization") String session, @Body Like like);
}
