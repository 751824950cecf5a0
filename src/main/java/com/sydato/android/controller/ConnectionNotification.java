/*
 * Posts a connection push notification and then fills in its large icon. The constructor prepares
 * a builder on the connections channel, with the push message as text and a tap intent that opens
 * the connections screen. show() posts it at once, then either loads the avatar URL from the push
 * metadata through Picasso, with this object as the Target, or draws a placeholder avatar from the
 * first name. Each later post reuses the same notification id, so it updates the notification
 * already shown instead of adding a second one.
 */
package com.sydato.android.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.util.NotificationChannelManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public abstract class ConnectionNotification implements Target {

    protected Context context;

    protected PushNotificationLegacy pushNotificationLegacy;
    protected static final String AVATAR_KEY = "avatar";
    protected static final String FIRST_NAME_KEY = "firstName";
    protected static final String META_KEY = "meta";

    private int notificationId;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    public ConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        this.context = context;
        this.pushNotificationLegacy = pushNotificationLegacy;
        this.notificationId = notificationId;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = PushNotificationHandler.makeNotificationBuilder(
                context,
                NotificationChannelManager.getConnectionsChannelId(),
                context.getString(R.string.application_name),
                pushNotificationLegacy.getMessage());

        builder.setContentIntent(getConnectionIntent(context));
    }

    @Nullable
    private String getAvatarUrl() {
        JsonObject meta = pushNotificationLegacy.getMetadata();
        // Returns null when the metadata has no avatar key; a value that is not a JSON primitive
        // makes getAsJsonPrimitive throw, which show() catches.
        if (meta.has(ConnectionNotification.AVATAR_KEY)) {
            return meta.getAsJsonPrimitive(ConnectionNotification.AVATAR_KEY).getAsString();
        }
        else {
            return null;
        }
    }

    private PendingIntent getConnectionIntent(@NonNull Context context) {
        return  PushNotificationHandler.createPendingIntent(
                context,
                /* guideId */ null,
                "gb://profile/connections/"
        );
    }

    @Nullable
    private String getFirstName() {
        JsonObject meta = pushNotificationLegacy.getMetadata();
        if (meta.has(ConnectionNotification.FIRST_NAME_KEY)) {
            return meta.getAsJsonPrimitive(ConnectionNotification.FIRST_NAME_KEY).getAsString();
        }
        else {
            return null;
        }
    }

    protected String getMessage() {
        return pushNotificationLegacy.getMessage();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // setDefaults(0) turns off the default sound, vibration and lights for this update of the
        // already posted notification.
        builder.setLargeIcon(bitmap).setDefaults(0);
        notificationManager.notify(this.notificationId, builder.build());
    }

    /**
     * When the load fails nothing is reposted, so the text-only notification posted first in
     * show() stays as it is.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolder) {

    }

    public void show() {
        // The notification appears immediately without an icon; both branches below only update it
        // under the same id.
        notificationManager.notify(this.notificationId, builder.build());

        try {
            String avatarUrl = getAvatarUrl();

            // TextUtils.isEmpty covers both a null and an empty URL, so a push without an avatar
            // takes the placeholder branch.
            if (!TextUtils.isEmpty(avatarUrl)) {

                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_icon);

                RequestCreator request = Picasso.with(context).load(avatarUrl);
                request.resize(iconSize, iconSize);
                request.transform(new CircleTransformation());

                // The load is asynchronous; the result comes back through onBitmapLoaded or
                // onBitmapFailed on this object.
                request.into(this);

            } else {
                Drawable avatarDrawable = AvatarPlaceholderDrawer.createAvatar(context, getFirstName());
                // The cast requires createAvatar to return a BitmapDrawable; any other drawable
                // throws ClassCastException, which the catch below handles.
                builder.setLargeIcon(((BitmapDrawable) avatarDrawable).getBitmap()).setDefaults(0);
                notificationManager.notify(this.notificationId, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
