/*
 * Runs a check-in for one guide as a popup action. It posts a loading-start event, queues a
 * SetAttendance request with attending true, and on either outcome notifies the optional callback
 * and posts a loading-finished event.
 */
package com.sydato.attendees.popup.action;

import android.content.Context;

import com.sydato.attendees.checkin.CheckInRequest;
import com.sydato.attendees.event.LoadingFinished;
import com.sydato.attendees.event.LoadingStarted;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ServerResponseImpl;
import com.sydato.rest.RequestQueue;

import de.greenrobot.event.EventBus;

public class CheckInAction implements PopupAction {
    private final long guideId;
    private final Context context;

    public CheckInAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    @Override
    public void run(final ActionResponseCallback callback) {
        // A guide id of zero or below does nothing: no request, no loading events and no callback.
        if (guideId > 0) {
            // The long id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
            checkIn((int)guideId, true, callback);
        }
    }

    private void checkIn(int guideId, boolean checkIn, final ActionResponseCallback callback) {
        EventBus.getDefault().post(new LoadingStarted());

        RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(context, guideId, checkIn) {
            @Override
            public void onError(ErrorResponse error) {
                // The callback hears the error before the base handler updates attendance and
                // toasts.
                if (callback != null) {
                    callback.onError(error);
                }

                super.onError(error);
                EventBus.getDefault().post(new LoadingFinished());
            }

            @Override
            public void onSuccess(ServerResponseImpl response) {
                // The base handler records attendance first, so the callback sees the updated
                // state.
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess();
                }
                EventBus.getDefault().post(new LoadingFinished());
            }
        });
    }
}
