package com.sydato.android.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.persistence.AlarmUpdater;
import com.sydato.util.NotificationChannelManager;

/**
 * Shows the reminder of a session the user set an alert for. The alarm's intent names the session
 * (id and title); the session id is also the notification id, so a later alarm for the same
 * session replaces the earlier notice.
 */
public class EventAlertAlarm extends BroadcastReceiver {

    public static final String KEY_EVENT_ID = AlarmUpdater.KEY_EVENT_ID;
    public static final String KEY_TITLE = AlarmUpdater.KEY_TITLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = new Notification.Builder(context,
                NotificationChannelManager.Companion.getSessionRemindersChannelId())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(KEY_TITLE))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(intent.getIntExtra(KEY_EVENT_ID, 0), notification);
    }
}
