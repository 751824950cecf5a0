/*
 * Wraps two queued network requests that set and fetch the current user's attendance for a guide.
 * Each passes the guide id and the session token read at construction to CheckInApi. Each execute
 * turns a RetrofitError into an error Response instead of throwing. The callbacks then update the
 * shared CurrentUserAttendingEvents singleton or show a toast. A successful check-in with
 * attending true also logs an analytics event under the guide owner id.
 */
package com.sydato.attendees.checkin;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.attendees.AttendanceResponse;
import com.sydato.attendees.CheckInApi;
import com.sydato.attendees.CurrentUserAttendingEvents;
import com.sydato.attendees.R;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ServerResponseImpl;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;
import com.sydato.util.NetworkUtil;
import com.sydato.util.ToastUtil;

import support_retrofit.RetrofitError;

public class CheckInRequest {
    /**
     * Prefers the server's message; otherwise shows a generic error when a network is available,
     * or a check-connection message when not. Does nothing without a context.
     */
    private static void showErrorToast(Context context, ErrorResponse errorResponse) {
        if (context != null) {
            String errorText = (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMessage())) ? errorResponse.getMessage() : context.getString(NetworkUtil.isNetworkAvailable(context) ? R.string.ERROR  : R.string.ERROR_CHECK_CONNECTION);
            ToastUtil.showToastBottom(context, errorText);
        }
    }

    public static class SetAttendance implements Request<ServerResponseImpl, ErrorResponse> {
        private final Context context;
        private final int guideId;
        /**
         * Token captured once in the constructor, so a token refreshed later is not used by this
         * request.
         */
        private final String jwt;
        private final boolean attending;
        private CheckInApi api;

        public SetAttendance(Context context, int guideId, boolean attending) {
            this.context = context;
            this.guideId = guideId;
            this.jwt = BaseSessionState.getInstance().getData();
            this.attending = attending;

            api = ApiUtil.newApi(context, CheckInApi.class);
        }

        @Override
        public void onPreExecute() {
        }

        private void trackCheckingIn() {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("Checkin")
                    .addProperty("guide_id",guideId)
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }

        @Override
        public Response<ServerResponseImpl, ErrorResponse> execute() {
            try {
                // Sends the guide id and flag as strings, e.g. 12 and true become "12" and "true",
                // with an empty last argument.
                return Response.success(api.setAttendance(String.valueOf(guideId), jwt, String.valueOf(attending), ""));
            } catch (RetrofitError ex) {
                ex.printStackTrace();
                return Response.error(ErrorResponseUtil.parseError(ex));
            }
        }

        @Override
        public void onSuccess(ServerResponseImpl response) {
            // Attendance is recorded only after the server accepts; checking out (attending false)
            // is recorded but not tracked.
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, attending);

            if (attending) {
                trackCheckingIn();
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // on error, toggle back the value
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, attending);
            // The later write wins, leaving the record at the opposite of the requested value,
            // e.g. a failed check-in stores not attending.
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, !attending);

            showErrorToast(context, error);
        }
    }

    public static class GetAttendance implements Request<AttendanceResponse, ErrorResponse> {
        private final static String TAG = "Get Attendance";
        private final Context context;
        private final int guideId;
        private final String jwt;
        private final CheckInApi api;

        public GetAttendance(Context context, int guideId) {
            this.context = context;
            this.guideId = guideId;
            this.jwt = BaseSessionState.getInstance().getData();
            this.api = ApiUtil.newApi(this.context, CheckInApi.class);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Response<AttendanceResponse, ErrorResponse> execute() {
            try {
                return Response.success(api.getAttendance(String.valueOf(guideId), jwt));
            } catch (RetrofitError ex) {
                ex.printStackTrace();
                return Response.error(ErrorResponseUtil.parseError(ex));
            }
        }

        @Override
        public void onSuccess(AttendanceResponse response) {
            // A null response leaves the attendance record untouched.
            if (response != null) {
                CurrentUserAttendingEvents.getInstance().setAttendance(guideId, response.getAttending());
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // Errors only toast; the stored attendance is not changed.
            showErrorToast(context, error);
        }
    }
}
