package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * A push about the user's alerts or connections arrived while the app was open, so screens showing
 * them refresh.
 */
public class EventNotificationPushReceived extends Event {
}
