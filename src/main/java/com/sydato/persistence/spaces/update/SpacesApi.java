package com.sydato.persistence.spaces.update;

import com.sydato.persistence.Space;
import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SpacesApi {
    @BuilderAPI
    @GET("/api/spaces/{space_uid}/")
    Call<Space> getSpace(@Path("space_uid") String spaceUid);
}
