package com.sydato.android.messaging;

import com.sydato.util.eventbus.Event;

/**
 * The stored inbox messages changed: fetched from the server, read or marked unread.
 */
public class MessagesUpdated extends Event {
}
