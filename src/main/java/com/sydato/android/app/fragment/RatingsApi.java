/*
 * Retrofit declaration of one ratings path keyed by product identifier, content type and object
 * id. The path is read with GET and written with POST, and both calls carry the BuilderAuthAPI
 * marker.
 */
package com.sydato.android.app.fragment;

import com.sydato.android.model.Ratings;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RatingsApi {

    /**
     * The answer includes the user's own vote, which GuideRateViewPresenter reads through
     * getUserRating.
     */
    @BuilderAuthAPI
    @GET("api/ratings/{product_identifier}/{content_type}/{object_id}/")
    Call<Ratings> getRatings(@Path("product_identifier") String productIdentifier, @Path("content_type") String contentType,
                             @Path("object_id") long objectId);

    /** The body is {"rating": stars}; the answer is the new total. */
    @BuilderAuthAPI
    @POST("api/ratings/{product_identifier}/{content_type}/{object_id}/")
    Call<Ratings> rate(@Path("product_identifier") String productIdentifier, @Path("content_type") String contentType,
                       @Path("object_id") long objectId, @Body Map<String, Integer> body);
}
