// Stand-in for androidx.core.app.NotificationCompat (AndroidX Core): notification builder, here the platform's
// Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder platform;

        public Builder(Context context, String channelId) {
            // Unlike the library builder, which works on any API level, this uses the platform
            // constructor that takes a channel id, and that constructor exists only from Android
            // 8.0 (API 26).
            platform = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            platform.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            platform.setTicker(tickerText);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setColor(int argb) {
            platform.setColor(argb);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style throws here, while the library accepts it.
            style.applyTo(platform);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }

    public abstract static class Style {
        abstract void applyTo(Notification.Builder builder);
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle bigText(CharSequence cs) {
            bigText = cs;
            return this;
        }

        @Override
        void applyTo(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
        }
    }
}
