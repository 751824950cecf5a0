package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * A connection request of the user was accepted: the notification that says so, opening the user's connections.
 */
public class ActiveConnectionNotification extends ConnectionNotification {

    public ActiveConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        super(context, pushNotificationLegacy, notificationId);
    }
}
