/*
 * Hosts the Flutter UI and bridges it to native code. configureFlutterEngine binds three method
 * channels to PlatformChannelHandler instances told apart by an int kind, the car event channel to
 * the CarEvents singleton and the audio channel to a MultiChannelHandler. The helper methods catch
 * every Throwable and return a boolean, so callers get false instead of an exception. A permission
 * request sent with code 4721 is answered later, when onRequestPermissionsResult takes the pending
 * MethodChannel.Result from the audio handler's cache field.
 */
package com.evranix.evranix_drivers;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.plugin.device.MultiChannelHandler;

import app.audio.PlatformChannelHandler;
import com.evranix.evranix_drivers.car.CarEvents;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import kotlin.collections.ArraysKt;

public final class MainActivity extends FlutterActivity {

    /**
     * Pairs of package name and activity class name for vendor auto-start and battery settings
     * screens, kept in the order they are listed in the constructor.
     */
    public final List<Pair<String, String>> autoStartIntents;
    /**
     * Package names of location-mocking apps, set once in the constructor.
     */
    public final List<String> fakeGpsApps;
    /**
     * Package names of root-management apps, set once in the constructor.
     */
    public final List<String> rootApps;
    /**
     * These names must match the ones Dart opens exactly; renaming one here leaves Dart's calls on
     * the old name with no handler.
     */
    public final String integrityChannel = "app.evranix.driver/integrity";
    public final String backgroundChannel = "app.evranix.driver/background";
    public final String carChannel = "app.evranix.driver/car";
    public final String audioChannel = "app.evranix.driver/audio";
    /**
     * Null until configureFlutterEngine runs; onRequestPermissionsResult reads only the handler
     * stored here, so it checks for null first.
     */
    public MultiChannelHandler audioHandler;

    public MainActivity() {
        // Each Pair holds the package name first and the activity class name second.
        Pair<String, String> miuiAutoStart = new Pair<>(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
        );

        Pair<String, String> colorOsStartup = new Pair<>(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
        );

        Pair<String, String> colorOsStartupApp = new Pair<>(
                "com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"
        );

        Pair<String, String> oppoStartup = new Pair<>(
                "com.oppo.safe",
                "com.oppo.safe.permission.startup.StartupAppListActivity"
        );

        Pair<String, String> colorOsPowerUsage = new Pair<>(
                "com.coloros.oppoguardelf",
                "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
        );

        Pair<String, String> vivoBgStartUp = new Pair<>(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
        );

        Pair<String, String> iqooWhiteList = new Pair<>(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
        );

        Pair<String, String> iqooBgStartUp = new Pair<>(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
        );

        Pair<String, String> huaweiStartup = new Pair<>(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
        );

        Pair<String, String> huaweiProtect = new Pair<>(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"
        );

        Pair<String, String> samsungBattery = new Pair<>(
                "com.samsung.android.lool",
                "com.samsung.android.sm.battery.ui.BatteryActivity"
        );

        Pair<String, String> samsungBatteryOld = new Pair<>(
                "com.samsung.android.lool",
                "com.samsung.android.sm.ui.battery.BatteryActivity"
        );

        Pair<String, String> oneplusChainLaunch = new Pair<>(
                "com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
        );

        Pair<String, String> asusAutoStart = new Pair<>(
                "com.asus.mobilemanager",
                "com.asus.mobilemanager.autostart.AutoStartActivity"
        );

        Pair<String, String> letvAutoboot = new Pair<>(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"
        );

        Pair<String, String> evenwellPowerSaver = new Pair<>(
                "com.evenwell.powersaving.g3",
                "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"
        );

        autoStartIntents = ArraysKt.asList(new Pair[]{
                miuiAutoStart, colorOsStartup, colorOsStartupApp, oppoStartup,
                colorOsPowerUsage, vivoBgStartUp, iqooWhiteList, iqooBgStartUp,
                huaweiStartup, huaweiProtect, samsungBattery, samsungBatteryOld,
                oneplusChainLaunch, asusAutoStart, letvAutoboot, evenwellPowerSaver
        });

        fakeGpsApps = ArraysKt.asList(new String[]{
                "com.lexa.fakegps",
                "com.incorporateapps.fakegps.fre",
                "com.fakegps.mock",
                "com.blogspot.newapphorizons.fakegps",
                "ru.gavrikov.mocklocations",
                "com.theappninjas.fakegpsjoystick",
                "com.evezzon.fakegps",
                "com.rosteam.gpsemulator"
        });

        rootApps = ArraysKt.asList(new String[]{
                "com.topjohnwu.magisk",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser",
                "com.noshufou.android.su"
        });
    }

    /**
     * Registers the platform channels: three PlatformChannelHandler kinds, the car event stream and the
     * audio handler, which is kept in audioHandler for the 4721 permission result.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The base engine setup runs first, and the app's own channels are added on top of it.
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // Each channel gets its own PlatformChannelHandler, and the int passed with this activity
        // is its kind: 0 for integrity, 1 for background and 2 for car.
        new MethodChannel(messenger, integrityChannel).setMethodCallHandler(new PlatformChannelHandler(this, 0));
        new MethodChannel(messenger, backgroundChannel).setMethodCallHandler(new PlatformChannelHandler(this, 1));
        new MethodChannel(messenger, carChannel).setMethodCallHandler(new PlatformChannelHandler(this, 2));
        // bind comes before setStreamHandler, so the singleton already holds this activity when
        // Dart starts listening.
        CarEvents.INSTANCE.bind(this);
        new EventChannel(messenger, CarEvents.CHANNEL).setStreamHandler(CarEvents.INSTANCE);
        audioHandler = new MultiChannelHandler(this);
        new MethodChannel(messenger, audioChannel).setMethodCallHandler(audioHandler);
    }

    /**
     * Opens this app's own page in system settings through a package: URI built from
     * getPackageName, and returns false when no activity can be started for it.
     */
    public final boolean openAppSettings() {
        return startIntentSafely(
                new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + getPackageName())
                )
        );
    }

    /**
     * Asks only for the permissions not yet granted. True means that nothing was missing or that
     * the request was sent, not that anything was granted; the outcome comes back through
     * onRequestPermissionsResult with the same requestCode. A null array, or anything else that
     * throws, gives false.
     */
    public final boolean requestMissingPermissions(int requestCode, String[] permissions) {
        try {
            ArrayList<String> missing = new ArrayList<>();

            for (String permission : permissions) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so below
                // that level it is skipped. Example: on API 31, [CAMERA, POST_NOTIFICATIONS] with
                // CAMERA denied sends just [CAMERA].
                boolean skip = Intrinsics.areEqual(
                        permission,
                        "android.permission.POST_NOTIFICATIONS"
                ) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;

                if (!skip && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }

            // An empty or fully granted input ends here with true and shows no system dialog.
            if (missing.isEmpty()) {
                return true;
            }

            // toArray fills the pre-sized array in the order the permissions were given.
            String[] requestPermissions = new String[missing.size()];
            requestPermissions(missing.toArray(requestPermissions), requestCode);
            return true;

        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the caller's own Intent object before starting it; an
     * ActivityNotFoundException, or any other throw, returns false.
     */
    public final boolean startIntentSafely(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Only requestCode 4721 reaches the audio handler, and only grantResults[0] counts. Example:
     * {0} (PERMISSION_GRANTED) answers true, while {-1} or an empty array, as delivered for a
     * cancelled request, answers false.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        // super still runs for every request code, so the base activity's own permission handling
        // keeps working.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MultiChannelHandler handler = audioHandler;
        if (handler != null && requestCode == 4721) {
            boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            // cache must hold a MethodChannel.Result or null, because any other type makes this
            // cast throw.
            MethodChannel.Result result = (MethodChannel.Result) handler.cache;
            if (result != null) {
                result.success(granted);
            }

            // Cleared so that the same Result is never answered twice.
            handler.cache = null;
        }
    }
}
