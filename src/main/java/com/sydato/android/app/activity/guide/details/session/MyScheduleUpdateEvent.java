package com.sydato.android.app.activity.guide.details.session;

/**
 * The user's schedule changed (a session added or removed, or a reminder changed).
 */
public class MyScheduleUpdateEvent {
}
