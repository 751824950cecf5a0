/*
 * Turns decoded push payloads into app actions and system notifications. The two handle methods
 * switch on the payload's type code. Connection pushes show connection notifications, task and
 * schedule updates trigger a sync down, notification-center pushes bump the unread count in the
 * foreground, and other legacy codes post a plain notification. Display passes through duplicate
 * suppression keyed by guide id and uses the guide's name and logo when the guide is downloaded.
 * It attaches a pending intent that reopens the payload in PushMessageHelperActivity.
 */
package com.sydato.android.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.controller.ActiveConnectionNotification;
import com.sydato.android.controller.ConnectionNotification;
import com.sydato.android.controller.InboundConnectionNotification;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushNotificationHandler {

	/**
	 * Type codes for both payload formats. The legacy handler acts on 1, 2, 4 and 5 and treats
	 * every other code as a notification to display. The current handler acts only on 8 and 9 and
	 * ignores the rest.
	 */
	private static final int INBOUND_CONNECTION = 1;
	private static final int ACTIVE_CONNECTION = 2;
	private static final int TODO_ITEM_UPDATE = 4;
	private static final int MY_SCHEDULE_ITEM_UPDATE = 5;
	private static final int EXTERNAL_SYNC_COMPLETED = 6;
	private static final int USER_LIKE_UPDATE = 7;
	private static final int NOTIFICATION_CENTER = 8;
	private static final int PERSONAL_SCHEDULE_ITEM = 9;

	/**
	 * Guide key used for duplicate tracking when a push cannot be tied to a downloaded guide.
	 */
	private static final int NO_GUIDE = -1;

    /**
     * The helper activity falls back to the KEY_GBURL extra when no notification parcel is
     * attached; an empty URL is left out.
     */
    public static PendingIntent createPendingIntent(@NonNull Context context, Guide guide, String gbUrl) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);

        if (guide != null) {
            intent.putExtra("guideId", guide.getGuideId());
        }

        if (!TextUtils.isEmpty(gbUrl)) {
            intent.putExtra(PushMessageHelperActivity.KEY_GBURL, gbUrl);
        }

        return createPendingIntent(context, intent);
    }

    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotificationLegacy pushNotification) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra(PushMessageHelperActivity.KEY_PUSH_NOTIFICATION_LEGACY, pushNotification);

        return createPendingIntent(context, intent);
    }

    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotification pushNotification) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra(PushMessageHelperActivity.KEY_PUSH_NOTIFICATION, pushNotification);

        return createPendingIntent(context, intent);
    }

    private static PendingIntent createPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        intent.putExtra("PushNotificationLaunched", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras when a matching pending intent already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,

                // Request code derived from the current time so each pending intent is distinct
                (int) (System.currentTimeMillis() & 0xffffffff),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        return pendingIntent;
    }

    public static void handle(@NonNull Context context, @NonNull PushNotificationLegacy pushNotification) {
        // -1 stands for no signed-in user.
        final int currentUserId = (GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1);

        // Runs for every legacy push before the type switch, so a message link refreshes the inbox
        // whatever the type code.
        refreshInboxMessages(context, pushNotification.getGbUrl());

        switch (pushNotification.getTypeCode()) {
            case INBOUND_CONNECTION:
            case ACTIVE_CONNECTION:

                if (currentUserId != 0) {

                    // In the foreground, an inbound request refreshes networking data and then
                    // posts a sticky event so open screens can update.
                    if (GlobalsUtil.APP_IN_FOREGROUND && pushNotification.getTypeCode() == INBOUND_CONNECTION) {
                        new AsyncTaskNetworkingDataFetch(context, true, null, result -> EventBus.getDefault().postSticky(new EventNotificationPushReceived())).execute();
                    }

                    ChatManager.INSTANCE.get(context, new ChatManager.EmptyChatClientCallback());
                    // The notification is shown only when the push targets the signed-in user;
                    // pushes for other users still trigger the refreshes above.
                    if (pushNotification.getTargetUserId() == currentUserId) {
                        ConnectionNotification notification = getConnectionNotification(context, pushNotification.getTypeCode(), pushNotification);
                        if (notification != null) {
                            notification.show();
                        }
                    }
                }
                break;

            case TODO_ITEM_UPDATE:
                // sync down the task list
                TodoListResourceAsyncEdge.getInstance(context, BaseSessionState.getInstance()).syncDown();
                break;
            case MY_SCHEDULE_ITEM_UPDATE:
                // sync down the personal schedule
                MyScheduleItemAsyncEdge.getInstance(context, BaseSessionState.getInstance(), EventAlertAlarm.class).syncDown();

                // Schedule updates both sync and notify, on the session reminder channel rather
                // than the general guide channel.
                showNotification(context, NotificationChannelManager.getSessionRemindersChannelId(), pushNotification);
                break;
            default:
                showNotification(context, NotificationChannelManager.getGuideNotificationChannelId(), pushNotification);
        }
    }

    public static void handle(@NonNull Context context, @NonNull PushNotification pushNotification) {
        final int currentUserId = (GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1);

        switch (pushNotification.getTypeCode()) {
            case NOTIFICATION_CENTER:
                // In the foreground no notification is posted; instead the unread count rises by
                // one, for example from 3 to 4, and a sticky event tells open screens to reload.
                if (currentUserId != 0 && GlobalsUtil.APP_IN_FOREGROUND) {
                    // bump the unread count and let the open screens refresh
                    ActivityFeedEventCache cache = new ActivityFeedEventCache(context, currentUserId);
                    cache.setNumUnread(cache.getNumUnread() + 1);
                    cache.close();
                    EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                } else {
                    showNotification(context, NotificationChannelManager.getAlertsChannelId(), pushNotification);
                }
                break;
            case PERSONAL_SCHEDULE_ITEM:
                AdHocScheduleItemAsyncEdge.getInstance(context, BaseSessionState.getInstance(), EventAlertAlarm.class).syncDown();
                break;
        }
    }

    /**
     * Returns null for any other type code, and the caller then shows nothing.
     */
    private static ConnectionNotification getConnectionNotification(Context context, int type, PushNotificationLegacy pushNotification) {
        switch (type) {
            case ACTIVE_CONNECTION:
                return new ActiveConnectionNotification(context, pushNotification, NextNotificationId.get());
            case INBOUND_CONNECTION:
                return new InboundConnectionNotification(context, pushNotification, NextNotificationId.get());
        }
        return null;
    }

    private static void refreshInboxMessages(@NonNull Context context, String gbUrl) {
        if (!TextUtils.isEmpty(gbUrl) && gbUrl.contains("i=")) {
            Pattern guidePattern = Pattern.compile(".*://guide/([0-9]+)/.*");
            Matcher matcher = guidePattern.matcher(gbUrl);
            if (matcher.matches()) {
                try {
                    int guideId = Integer.parseInt(matcher.group(1));
                    int threadId = Integer.parseInt(Uri.parse(gbUrl).getQueryParameter("i"));

                    UpdateMessages.fromGuideId(guideId, threadId, context).queue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void showNotification(@NonNull Context context, String channelId, @NonNull PushNotification pushNotification) {
        // All three parts must be present, otherwise the push is dropped without any notification.
        if (pushNotification.getData() != null && pushNotification.getNotification() != null
                && pushNotification.getNotificationMetadata() != null) {

            if (TextUtils.isEmpty(pushNotification.getData().getGbUrl())) {
                pushNotification.getData().setGbUrl("gb://");
            }

            if (pushNotification.getNotificationMetadata().shouldDisplay() && !TextUtils.isEmpty(pushNotification.getNotification().getBody())) {
                Guide guide = null;

                // A guideId of -1 means unset, so the guide is found through the gbUrl instead.
                if (pushNotification.getData().getGuideId() != -1) {
                    guide = GuideSet.get().getDownloadedWithId(pushNotification.getData().getGuideId());

                } else {
                    Integer guideId = GuideUtil.getGuideIdFromGbUrl(pushNotification.getData().getGbUrl());
                    if (guideId != null) {
                        guide = GuideSet.get().getDownloadedWithId(guideId);
                    }
                }

                // A push is shown when its body is new for that guide or the last duplicate is
                // older than the allowed window. It is recorded before display, so an identical
                // push that arrives next counts as a duplicate.
                if (guide != null
                        && (DuplicatePushNotificationHandler.isMessageNew(context, guide.getGuideId(),
                        pushNotification.getNotification().getBody())
                        || DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guide.getGuideId()))) {

                    DuplicatePushNotificationHandler.storePushMessagesLocally(context, guide.getGuideId(), pushNotification.getNotification().getBody());
                    showNotification(
                            context,
                            makeNotification(
                                    context,
                                    channelId,
                                    guide,
                                    !TextUtils.isEmpty(guide.getName()) ? guide.getName() : context.getString(R.string.application_name),
                                    pushNotification.getNotification().getBody(),
                                    createPendingIntent(context, pushNotification)));

                } else if (guide == null && (DuplicatePushNotificationHandler.isMessageNew(context, NO_GUIDE,
                        pushNotification.getNotification().getBody())
                        || DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, NO_GUIDE))) {

                    // With no downloaded guide, the NO_GUIDE key is used for tracking and the app
                    // name becomes the title. When a guide is found but the push is a recent
                    // duplicate, neither branch runs.
                    DuplicatePushNotificationHandler.storePushMessagesLocally(context, NO_GUIDE, pushNotification.getNotification().getBody());
                    showNotification(
                            context,
                            makeNotification(
                                    context,
                                    channelId,
                                    null,
                                    context.getString(R.string.application_name),
                                    pushNotification.getNotification().getBody(),
                                    createPendingIntent(context, pushNotification)));
                }
            }
        }
    }

    private static void showNotification(@NonNull Context context, String channelId, @NonNull PushNotificationLegacy pushNotification) {
        // Unlike the current format, the guide here is taken only from the URL.
        String gbUrl = pushNotification.getGbUrl();

        if (TextUtils.isEmpty(gbUrl)) {
            gbUrl = "gb://";
            pushNotification.setGbUrl(gbUrl);
        }

        if (pushNotification.shouldDisplay() && !TextUtils.isEmpty(pushNotification.getMessage())) {
            Guide guide = null;

            Integer guideId = GuideUtil.getGuideIdFromGbUrl(gbUrl);

            // When the URL names a guide that is not downloaded, its id is still used as the
            // duplicate key while the title falls back to the app name.
            if (guideId != null) {
                guide = GuideSet.get().getDownloadedWithId(guideId);
            } else {
                guideId = NO_GUIDE;
            }

            // Returns early on a recent duplicate; otherwise the same new-or-expired rule as the
            // current format applies.
            if (!DuplicatePushNotificationHandler.isMessageNew(context, guideId, pushNotification.getMessage())
                    && !DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)) {
                return;
            }

            String title = (guide != null && !TextUtils.isEmpty(guide.getName())) ?
                    guide.getName() : context.getString(R.string.application_name);

            DuplicatePushNotificationHandler.storePushMessagesLocally(context, guideId, pushNotification.getMessage());

            showNotification(
                    context,
                    makeNotification(
                            context,
                            channelId,
                            guide,
                            title,
                            pushNotification.getMessage(),
                            createPendingIntent(context, pushNotification)));
        }
    }

    public static NotificationCompat.Builder makeNotificationBuilder(
            @NonNull Context context,
            String channelId,
            String contentTitle,
            String contentText) {

        // A throwaway Notification serves only to combine the vibrate and sound default flags into
        // one int.
        Notification defaults = new Notification();
        defaults.defaults |= Notification.DEFAULT_VIBRATE;
        defaults.defaults |= Notification.DEFAULT_SOUND;

        int smallIconResource = Build.isNormal(context) ?
                R.drawable.ic_g_notification :
                R.drawable.ic_notification_calendar;

        return new NotificationCompat.Builder(
                context,
                channelId)
                .setDefaults(defaults.defaults)
                .setSmallIcon(smallIconResource)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(contentText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setAutoCancel(true);
    }

    private static Notification makeNotification(
            @NonNull Context context,
            String channelId,
            @Nullable Guide guide,
            String contentTitle,
            String contentText,
            PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = makeNotificationBuilder(context, channelId, contentTitle, contentText);
        builder.setContentIntent(pendingIntent);

        Bitmap logoIcon = null;
        // The large icon is the guide bundle's "logo.png"; it is skipped when there is no guide,
        // bundle or bitmap.
        if ((guide != null) && (guide.getBundle() != null)) {
            logoIcon = guide.getBundle().getBitmap("logo.png");
        }

        if (logoIcon != null) {
            builder.setLargeIcon(logoIcon);
        }

        return builder.build();
    }

    private static void showNotification(@NonNull Context context, Notification notification) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each post takes its id from NextNotificationId. Any failure, including a null
            // notification service, is only reported and not rethrown.
            nm.notify(NextNotificationId.get(), notification);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
