package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Android support library's NotificationCompat (the served support-v4 r7 lacks the
 * styles the push code uses): a builder and two styles over the platform's Notification.Builder.
 */
public class NotificationCompat {
    public static class Builder {
        final Notification.Builder builder;
        Style style;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setColor(int argb) {
            // Calls the platform setColor directly, which needs API 21; the support library's
            // setColor does nothing on older devices instead.
            builder.setColor(argb);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            // A null style throws here, unlike the support library, which accepts null to clear
            // the style.
            style.builder = this;
            return this;
        }

        public Notification build() {
            if (style != null) {
                builder.setStyle(style.platformStyle());
            }
            return builder.build();
        }
    }

    public abstract static class Style {
        Builder builder;

        abstract Notification.Style platformStyle();

        public Notification build() {
            // A style with no builder throws here, where the support library's Style.build()
            // returns null.
            builder.setStyle(this);
            return builder.build();
        }
    }

    public static class BigTextStyle extends Style {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle() {
        }

        public BigTextStyle(Builder builder) {
            this.builder = builder;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }

        Notification.Style platformStyle() {
            return style;
        }
    }

    public static class BigPictureStyle extends Style {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public BigPictureStyle() {
        }

        public BigPictureStyle(Builder builder) {
            this.builder = builder;
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            style.setSummaryText(text);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        Notification.Style platformStyle() {
            return style;
        }
    }
}
