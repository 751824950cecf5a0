package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * Someone asked the user to connect: the notification that says so, opening the user's connections.
 */
public class InboundConnectionNotification extends ConnectionNotification {

    public InboundConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        super(context, pushNotificationLegacy, notificationId);
    }
}
