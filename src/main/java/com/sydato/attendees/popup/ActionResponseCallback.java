package com.sydato.attendees.popup;

import com.sydato.models.ErrorResponse;

/**
 * The outcome of a PopupAction.
 */
public interface ActionResponseCallback {
    void onSuccess();

    void onError(ErrorResponse response);

    void onError();
}
