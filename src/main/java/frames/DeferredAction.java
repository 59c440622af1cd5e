/*
 * Runs one deferred job for a MultiChannelHandler, picked by kind when invoked. Kind 20 reads the
 * camera quirk flag from the handler's owner. Every other kind builds a map of notification,
 * do-not-disturb, battery, exact-alarm, alarm-volume and vibrator state from the handler's
 * application context.
 */
package frames;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import app.plugin.device.MultiChannelHandler;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import quirks.CameraQuirks;

/**
 * Work deferred for a MultiChannelHandler. Kind 3 is the audio channel's "health" job: the state
 * of each setting that openSettings, setAlarmVolume and vibrate act on. Kind 20 is the camera
 * quirk flag that kind 17 computes lazily.
 */
public final class DeferredAction implements Function0<Object> {
    /**
     * Only 20 is special-cased, so any other value yields the settings snapshot.
     */
    public final int kind;
    public final MultiChannelHandler handler;

    public DeferredAction(int kind, MultiChannelHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public Object invoke() {
        if (kind == 20) {
            // Requires the handler's owner to be a CameraQuirks, or the cast throws
            // ClassCastException.
            return ((CameraQuirks) handler.owner).hasUwFlashQuirk;
        }
        Context ctx = handler.getAppContext();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = handler.getVibrator();
        Map<String, Object> out = new HashMap<>();
        out.put("notificationsEnabled", nm.areNotificationsEnabled());
        out.put("dndAccess", nm.isNotificationPolicyAccessGranted());
        out.put("batteryExempt", pm.isIgnoringBatteryOptimizations(ctx.getPackageName()));
        // Before API 31 exact alarms need no grant, so they count as allowed; the short-circuit
        // also keeps canScheduleExactAlarms, which exists only from API 31, from being called on
        // older devices.
        out.put("exactAlarm", Build.VERSION.SDK_INT < 31
                || ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms());
        out.put("alarmVolume", am.getStreamVolume(AudioManager.STREAM_ALARM));
        out.put("alarmMaxVolume", am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        // A null vibrator reports false, the same as hardware with no vibrator.
        out.put("vibrator", vibrator != null && vibrator.hasVibrator());
        return out;
    }
}
