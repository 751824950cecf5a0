package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * The user's alerts changed, e.g. new ones arrived.
 */
public class EventNotificationUpdate extends Event {
}
