package app.audio;

import functions.ExitPredicate;

import intrinsics.Checks;

import tasks.Task;

import audioevents.AudioEvent;

import plugin.PluginResult;

import com.evranix.evranix_drivers.MainActivity;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import lang.KotlinUnit;

public final class PluginResultCallback implements ExitPredicate {
    public final int action;
    public final PluginResult result;

    public PluginResultCallback(PluginResult pluginResult, int i) {
        this.action = i;
        this.result = pluginResult;
    }

    @Override // functions.ExitPredicate
    public final Object invoke(Object obj) {
        KotlinUnit kotlinUnit = KotlinUnit.INSTANCE;
        PluginResult pluginResult = this.result;
        switch (this.action) {
            case 0:
                int i = MainActivity.ZERO;
                Checks.checkNotNullParameter((Map) obj, "map");
                pluginResult.success((Map) obj);
                return kotlinUnit;
            case 1:
                Checks.checkNotNullParameter((AudioEvent) obj, "it");
                new Handler(Looper.getMainLooper()).post(new Task(7, (Object) pluginResult, obj));
                return kotlinUnit;
            default:
                Checks.checkNotNullParameter((Exception) obj, "it");
                new Handler(Looper.getMainLooper()).post(new Task(8, (Object) obj, pluginResult));
                return kotlinUnit;
        }
    }
}
