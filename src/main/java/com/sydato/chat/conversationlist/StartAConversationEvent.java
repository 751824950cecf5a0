package com.sydato.chat.conversationlist;

import com.sydato.util.eventbus.Event;

/**
 * The user wants to start a conversation; the profile shows the connections to pick one from.
 */
public class StartAConversationEvent extends Event {
}
