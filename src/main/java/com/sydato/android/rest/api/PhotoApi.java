/*
 * Retrofit declarations for a guide album: getAlbum lists its photos, and uploadPhoto posts one
 * PhotoPayload with the session as the Authorization header.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.PhotoPayload;
import com.sydato.models.AlbumPhoto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The photos of a guide's album, and a photo added to it.
 */
public interface PhotoApi {

    /**
     * The reply is read as a bare JSON array of photos, with no wrapping object.
     */
    @GET("api/photos/{product_identifier}/albums/{album_id}/")
    Call<List<AlbumPhoto>> getAlbum(@Path("product_identifier") String productIdentifier, @Path("album_id") int albumId);

    /**
     * Both path values fill the URL, so the upload goes to the same address getAlbum reads.
     */
    @POST("api/photos/{product_identifier}/albums/{album_id}/")
    Call<AlbumPhoto> uploadPhoto(@Header("Authorization") String session, @Path("product_identifier") String productIdentifier,
                                 @Path("album_id") long albumId, @Body PhotoPayload payload);
}
