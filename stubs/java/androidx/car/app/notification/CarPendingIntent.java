// Stand-in for androidx.car.app's CarPendingIntent (the car app library is not served by Maven Central).
package androidx.car.app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** A pending intent that opens the car app with the given intent (the car host delivers it to the session). */
public final class CarPendingIntent {
    private CarPendingIntent() {
    }

    public static PendingIntent getCarApp(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
