/*
 * Delivers an outcome to a Flutter MethodChannel result, with the action code fixed at
 * construction choosing how. Action 0 passes a map straight to success, action 1 posts a Task
 * carrying an AudioEvent to the main looper, and any other action posts a Task carrying an
 * Exception there.
 */
package app.audio;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import tasks.Task;

import audioevents.AudioEvent;

import io.flutter.plugin.common.MethodChannel;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import kotlin.Unit;

public final class PluginResultCallback implements Function1 {
    public final int action;
    public final MethodChannel.Result result;

    public PluginResultCallback(MethodChannel.Result pluginResult, int action) {
        this.action = action;
        this.result = pluginResult;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit kotlinUnit = Unit.INSTANCE;
        MethodChannel.Result pluginResult = this.result;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter((Map) obj, "map");
                // Unlike the other cases, success is called directly on the current thread without
                // posting.
                pluginResult.success((Map) obj);
                return kotlinUnit;
            case 1:
                Intrinsics.checkNotNullParameter((AudioEvent) obj, "it");
                new Handler(Looper.getMainLooper()).post(new Task(7, (Object) pluginResult, obj));
                return kotlinUnit;
            default:
                Intrinsics.checkNotNullParameter((Exception) obj, "it");
                new Handler(Looper.getMainLooper()).post(new Task(8, (Object) obj, pluginResult));
                return kotlinUnit;
        }
    }
}
