// Stand-in for androidx.core's NotificationCompat (androidx.core is not served by Maven Central).
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

/** Builds a real android.app.Notification. */
public class NotificationCompat {
    public static final int PRIORITY_HIGH = 1;
    public static final String CATEGORY_MESSAGE = "msg";

    public interface Extender {
        Builder extend(Builder builder);
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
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

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setTimeoutAfter(long durationMs) {
            builder.setTimeoutAfter(durationMs);
            return this;
        }

        public Builder extend(Extender extender) {
            // Returns whatever the extender returns; the library calls the extender and then
            // returns this same builder.
            return extender.extend(this);
        }

        public Bundle getExtras() {
            return builder.getExtras();
        }

        public Notification build() {
            return builder.build();
        }
    }
}
