/*
 * Registers the app's notification channels with the system when constructed, on Android O and
 * later; below O, construction does nothing. The companion holds each channel's id and the string
 * resource for its name. initialize stores a single manager in the lateinit instance field. The
 * constructor pairs the two private arrays by index and creates every channel with default
 * importance.
 */
package com.sydato.util

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import androidx.annotation.StringRes

class NotificationChannelManager(context: Context) {

    companion object {
        /**
         * Reading this before initialize has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: NotificationChannelManager

        @JvmStatic
        val guideNotificationChannelId = "guideNotificationChannel"
        val guideNotificationChannelNameRes = com.sydato.common.R.string.guide_notification_channel_name

        @JvmStatic
        val messagesChannelId = "messagesChannel"
        val messagesChannelNameRes = com.sydato.common.R.string.messages_channel_name

        @JvmStatic
        val alertsChannelId = "alertsChannel"
        val alertsChannelNameRes = com.sydato.common.R.string.alerts_channel_name

        @JvmStatic
        val connectionsChannelId = "connectionsChannel"
        val connectionsChannelNameRes = com.sydato.common.R.string.connections_channel_name

        @JvmStatic
        val sessionRemindersChannelId = "sessionReminders"
        val sessionRemindersChannelNameRes = com.sydato.common.R.string.session_reminders_channel_name

        @JvmStatic
        val toursMediaChannelId = "tourMedia"
        val toursMediaChannelNameRes = com.sydato.common.R.string.tours_audio_channel_name

        @JvmStatic
        val interactUploadsChannelId = "interactUploads"
        val interactUploadsChannelNameRes = com.sydato.common.R.string.interact_uploads_channel_name

        /**
         * Each call builds a new manager and re-runs channel creation; recreating a channel whose
         * id already exists does not add a duplicate.
         */
        fun initialize(context: Context) {
            instance = NotificationChannelManager(context)
        }
    }

    private val channelIds = arrayOf(
            guideNotificationChannelId,
            messagesChannelId,
            alertsChannelId,
            connectionsChannelId,
            sessionRemindersChannelId,
            toursMediaChannelId,
            interactUploadsChannelId
    )

    /**
     * Must match channelIds in order and length, because entry i is the name for channel id i; a
     * new channel needs an entry at the same position in both arrays.
     */
    private val channelNames = arrayOf(
            guideNotificationChannelNameRes,
            messagesChannelNameRes,
            alertsChannelNameRes,
            connectionsChannelNameRes,
            sessionRemindersChannelNameRes,
            toursMediaChannelNameRes,
            interactUploadsChannelNameRes
    )

    /**
     * This block runs after both arrays are set only because it is declared below them; placed
     * above them, it would read null arrays.
     */
    init {
        if (SDK_INT >= O) {
            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            for (i in channelIds.indices) {
                createChannel(channelIds[i], channelNames[i], context, notificationManager)
            }
        }
    }

    @TargetApi(O)
    private fun createChannel(channelId: String, @StringRes channelNameRes: Int, context: Context, notificationManager: NotificationManager) {
        notificationManager.createNotificationChannel(NotificationChannel(channelId, context.getString(channelNameRes), IMPORTANCE_DEFAULT))
    }
}
