package com.sydato.attendees.popup.action;

import com.sydato.attendees.popup.ActionResponseCallback;

/**
 * An action offered to the user that reports its outcome to the callback.
 */
public interface PopupAction {
    void run(ActionResponseCallback callback);
}
