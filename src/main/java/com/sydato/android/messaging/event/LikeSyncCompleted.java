package com.sydato.android.messaging.event;

/**
 * The user's likes were fetched into the like cache.
 */
public class LikeSyncCompleted {
}
