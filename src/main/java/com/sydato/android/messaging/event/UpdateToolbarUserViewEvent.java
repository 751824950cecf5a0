package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * The signed-in user shown in the toolbar changed (e.g. a new avatar); toolbars redraw it.
 */
public class UpdateToolbarUserViewEvent extends Event {
}
