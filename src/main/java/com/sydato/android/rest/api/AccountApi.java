package com.sydato.android.rest.api;

import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Account calls made with Retrofit 2: the password-reset mail and the swap of a legacy session
 * token for a JWT.
 */
public interface AccountApi {

    /**
     * The body is the e-mail address as text/plain.
     */
    @BuilderAPI
    @POST("api/auth/reset-password/")
    Call<ResponseBody> resetPassword(@Body RequestBody email);

    /**
     * The header is "GBST " and the legacy token.
     */
    @BuilderAPI
    @POST("api/auth/jwt/")
    Call<GetJwtResponse> getJwt(@Header("Authorization") String legacyToken);
}
