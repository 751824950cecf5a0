/*
 * Retrofit declaration of the call that registers the user for a session: a POST of a
 * RegistrationBody with the given Authorization header, answered by a RegistrationResponse.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RegistrationApi {
    @BuilderAPI
    @POST("service/v2/register-for-session/")
    Call<RegistrationResponse> registerForSession(@Body RegistrationBody body, @Header("Authorization") String auth);
}
