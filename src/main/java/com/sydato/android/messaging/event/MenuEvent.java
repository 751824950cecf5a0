package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * A menu choice was made elsewhere; the guide screen closes its drawer.
 */
public class MenuEvent extends Event {
}
