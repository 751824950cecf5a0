/*
 * Declares the Retrofit call that fetches the signed-in user's permissions in one guide and space.
 */
package com.sydato.permissions;

import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's permissions in a guide.
 */
public interface PermissionApi {

    /**
     * When spaceUid is null, Retrofit leaves that query parameter out of the request.
     */
    @BuilderAuthAPI
    @GET("/api/permissions/")
    Call<List<GBPermission>> getPermissions(@Query("product_identifier") String productIdentifier,
                                            @Query("space_uid") String spaceUid);
}
