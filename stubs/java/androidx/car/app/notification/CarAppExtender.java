// Stand-in for androidx.car.app's CarAppExtender (the car app library is not served by Maven Central).
package androidx.car.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

/** The car-specific part of a notification, kept in its extras under EXTRA_CAR_EXTENDER. */
public final class CarAppExtender implements NotificationCompat.Extender {
    static final String EXTRA_CAR_EXTENDER = "android.car.app.EXTENSIONS";

    private final CharSequence contentTitle;
    private final CharSequence contentText;
    private final int smallIcon;
    private final int importance;
    private final PendingIntent contentIntent;
    private final ArrayList<Notification.Action> actions;

    private CarAppExtender(Builder b) {
        contentTitle = b.contentTitle;
        contentText = b.contentText;
        smallIcon = b.smallIcon;
        importance = b.importance;
        contentIntent = b.contentIntent;
        actions = new ArrayList<>(b.actions);
    }

    /** Reads the car part of a built notification (as the car host does). */
    @SuppressWarnings("deprecation")
    public CarAppExtender(Notification notification) {
        Bundle car = notification.extras == null ? null : notification.extras.getBundle(EXTRA_CAR_EXTENDER);
        if (car == null) car = new Bundle();
        contentTitle = car.getCharSequence("content_title");
        contentText = car.getCharSequence("content_text");
        smallIcon = car.getInt("small_icon");
        importance = car.getInt("importance");
        contentIntent = car.getParcelable("content_intent");
        ArrayList<Notification.Action> list = car.getParcelableArrayList("actions");
        actions = list == null ? new ArrayList<>() : list;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        Bundle car = new Bundle();
        car.putCharSequence("content_title", contentTitle);
        car.putCharSequence("content_text", contentText);
        car.putInt("small_icon", smallIcon);
        car.putInt("importance", importance);
        car.putParcelable("content_intent", contentIntent);
        car.putParcelableArrayList("actions", actions);
        builder.getExtras().putBundle(EXTRA_CAR_EXTENDER, car);
        return builder;
    }

    public CharSequence getContentTitle() {
        return contentTitle;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public int getImportance() {
        return importance;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public List<Notification.Action> getActions() {
        return actions;
    }

    public static final class Builder {
        private CharSequence contentTitle;
        private CharSequence contentText;
        private int smallIcon;
        /**
         * Starts at 0 here, so an unset importance reads back as 0; the library starts it at
         * NotificationManagerCompat.IMPORTANCE_UNSPECIFIED.
         */
        private int importance;
        private PendingIntent contentIntent;
        private final List<Notification.Action> actions = new ArrayList<>();

        public Builder() {
        }

        public Builder setContentTitle(CharSequence contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            actions.add(new Notification.Action.Builder(icon, title, intent).build());
            return this;
        }

        public CarAppExtender build() {
            return new CarAppExtender(this);
        }
    }
}
