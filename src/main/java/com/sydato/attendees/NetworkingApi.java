/*
 * Declares the Retrofit endpoints for attendees, connections and invitations, each marked with the
 * BuilderAuthAPI annotation. Implementations come from RetrofitProvider.newBuilderApi, as in
 * InboundActionView. Callers run the returned calls asynchronously with enqueue.
 */
package com.sydato.attendees;

import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Attendees of a guide and the signed-in user's connections and invitations.
 */
public interface NetworkingApi {

    @BuilderAuthAPI
    @GET("/ua/v1/guides/{product_identifier}/attendees/")
    Call<GetAttendeesResponse> getAttendees(@Path("product_identifier") String productIdentifier);

    @BuilderAuthAPI
    @GET("/ua/v1/connections/")
    Call<List<Connection>> getConnections();

    /**
     * Endpoints typed as ResponseBody return nothing to parse, so a caller can judge them by
     * status alone.
     */
    @BuilderAuthAPI
    @DELETE("/ua/v1/connections/{connection_id}/")
    Call<ResponseBody> removeConnection(@Path("connection_id") long connectionId);

    @BuilderAuthAPI
    @GET("/ua/v1/invitations/")
    Call<List<Invitation>> getInvitations();

    @BuilderAuthAPI
    @POST("/ua/v1/invitations/")
    Call<Invitation> sendInvitation(@Body InvitationPayload invitation);

    @BuilderAuthAPI
    @DELETE("/ua/v1/invitations/{invitation_id}/")
    Call<ResponseBody> cancelInvitation(@Path("invitation_id") long invitationId);

    /**
     * The answer is the new connection.
     */
    @BuilderAuthAPI
    @POST("/ua/v1/invitations/{invitation_id}/accept/")
    Call<Connection> acceptInvitation(@Path("invitation_id") long invitationId, @Body AcceptInvitationPayload payload);

    /**
     * Unlike accept, decline sends no body and returns no connection.
     */
    @BuilderAuthAPI
    @POST("/ua/v1/invitations/{invitation_id}/decline/")
    Call<ResponseBody> declineInvitation(@Path("invitation_id") long invitationId);
}
