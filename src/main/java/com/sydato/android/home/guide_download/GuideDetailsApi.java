/*
 * Retrofit endpoint for one guide's details: the guide id is put into the URL path and the space
 * uid is sent as the space_uid query parameter.
 */
package com.sydato.android.home.guide_download;

import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuideDetailsApi {
    @BuilderAuthAPI
    @GET("/api/guides/{guide_id}/")
    Call<HomeGuide> getGuideDetails(@Path("guide_id") int guideId, @Query("space_uid") String spaceUid);
}
