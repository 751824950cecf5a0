/*
 * Empty event posted on the EventBus when the invite view's close control is tapped.
 */
package com.sydato.android.attendance.event;

public class CloseGuideInviteEvent {
}
