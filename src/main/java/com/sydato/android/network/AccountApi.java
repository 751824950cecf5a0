package com.sydato.android.network;

import com.google.gson.JsonObject;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;

import support_retrofit.http.Body;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.Path;

/**
 * The account service (synchronous; a failure throws RetrofitError).
 */
public interface AccountApi {

    /**
     * Body: {"provider": name, "credentials": the provider's credentials}.
     */
    @POST("/api/auth/sign-in/")
    UserSignInResponse signIn(@Body JsonObject body);

    /**
     * Body: the profile, the provider and its credentials, and the avatar as base64.
     */
    @POST("/api/auth/create-user/")
    UserSignInResponse createUser(@Body JsonObject body);

    /**
     * Body: the names, company, position and avatar (base64) to change. Answers the updated user.
     */
    @POST("/api/auth/users/{id}/")
    User saveProfile(@Header("Authorization") String jwt, @Path("id") int userId, @Body JsonObject body);

    /**
     * Ends the session of the given JWT on the server.
     */
    @POST("/api/auth/logout/")
    support_retrofit.client.Response logout(@Header("Authorization") String jwt);

    /**
     * Body: {"provider", "credentials" (a JSON string)}. A 409 answer's message is "CONFLICT" when
     * the identity belongs to another account.
     */
    @POST("/api/auth/link-account/")
    LinkAccountResponse linkAccount(@Header("Authorization") String jwt, @Body JsonObject body);
}
