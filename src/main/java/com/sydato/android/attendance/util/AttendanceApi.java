/*
 * Declares the Retrofit endpoints for invite-only guide attendance: registering a user, resending
 * an invite, checking an attendee email, changing a password and confirming attendee status. Each
 * method returns an unexecuted Call that the caller must enqueue or execute. The guide-specific
 * endpoints substitute the guide id into the path.
 */
package com.sydato.android.attendance.util;

import com.sydato.android.attendance.model.AuthResponse;
import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.attendance.model.ResendInviteBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidationResponse;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.IgnoreUnauthorized;
import com.sydato.rest.rest.Retry;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AttendanceApi {

    @Retry(count = 3, delay = 5, backoff = 4)
    @BuilderAuthAPI
    @POST("/service/v2/register-user/")
    Call<RegisterUserResponse> registerUser(@Body RegisterUserBody requestBody);

    @BuilderAPI
    @POST("/api/attendees-list/resend-invite-email/")
    Call<ResponseBody> resendInviteEmail(
            @Body ResendInviteBody requestBody
    );

    @BuilderAPI
    @IgnoreUnauthorized
    @POST("/api/guides/{guide_id}/validate-attendee-email/")
    Call<ValidationResponse> validateAttendeeEmail(
            @Path("guide_id") int guideId,
            @Body ValidateEmailBody requestBody
    );

    /**
     * The token is sent as the Authorization header value exactly as given, so the caller must
     * include any scheme prefix the server expects.
     */
    @BuilderAPI
    @POST("/api/auth/change-password/")
    Call<AuthResponse> changePassword(@Header("Authorization") String token,
                                                @Body ChangePasswordBody requestBody);

    /**
     * Sends only the guide id, and callers read the answer from the status code alone: 200 means
     * access, while 401 or 404 mean no access.
     */
    @BuilderAuthAPI
    @IgnoreUnauthorized
    @POST("/api/guides/{guide_id}/validate-attendee/")
    Call<ResponseBody> validateAttendee(
            @Path("guide_id") int guideId
    );
}
