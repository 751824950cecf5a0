package com.sydato.persistence.spaces.update;

import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SpacesApi {
    @BuilderAPI
    @GET("/api/spaces/{space_uid}/")
    Call<Space> getSpace(@Path("space_uid") String spaceUid);

    /** Spaces whose name matches the query, a page at a time. */
    @BuilderAPI
    @GET("/api/spaces/")
    Call<PaginatedResponse<Subspace>> searchSpaces(@Query("search") String query);

    @BuilderAPI
    @GET
    Call<PaginatedResponse<Subspace>> searchSpacesNextPage(@Url String url);

    /** The space a passphrase opens; 404 for an unknown passphrase. */
    @BuilderAPI
    @GET("/api/spaces/passphrase/{passphrase}/")
    Call<Space> getSpaceForPassphrase(@Path("passphrase") String passphrase);
}
