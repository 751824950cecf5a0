package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * The read state of the user's alerts changed.
 */
public class AlertChangedEvent extends Event {
}
