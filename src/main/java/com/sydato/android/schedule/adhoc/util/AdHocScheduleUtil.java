/*
 * Static helpers that pass sync calls for personal schedule entries to the
 * AdHocScheduleItemAsyncEdge instance. That instance is obtained for the current BaseSessionState,
 * with EventAlertAlarm as the alarm receiver class.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;

/**
 * Syncs the signed-in user's personal schedule entries with the server.
 */
public class AdHocScheduleUtil {

    private static AdHocScheduleItemAsyncEdge edge(Context context) {
        return AdHocScheduleItemAsyncEdge.getInstance(context, BaseSessionState.getInstance(), EventAlertAlarm.class);
    }

    public static void syncUp(Context context) {
        edge(context).syncUp();
    }

    public static void syncDown(Context context) {
        edge(context).syncDown();
    }

    /**
     * The upload call is issued before the download call, so local changes are handed to the edge
     * first.
     */
    public static void syncUpDown(Context context) {
        syncUp(context);
        syncDown(context);
    }
}
