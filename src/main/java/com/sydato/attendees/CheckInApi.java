/*
 * Retrofit-style declarations of the attendance calls for a guide, each taking an Authorization
 * header value.
 */
package com.sydato.attendees;

import com.sydato.models.ServerResponseImpl;

import support_retrofit.http.Body;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.Path;
import support_retrofit.http.Query;

/**
 * REST API interface to the "attendance" endpoint.
 */
public interface CheckInApi {

    /**
     * Fetches the attendance for the guide id placed in the path.
     */
    @GET("/ua/v1/attendance/{guide_id}/")
    AttendanceResponse getAttendance(@Path("guide_id") String guideId, @Header("Authorization") String auth);

    /**
     * Sends the attending flag as a query parameter and the check-in QR code as the request body.
     */
    @POST("/ua/v1/attendance/{guide_id}/")
    ServerResponseImpl setAttendance(@Path("guide_id") String guideId, @Header("Authorization") String auth,
                        @Query("attending") String attending, @Body String checkInQrCode);
}
