package com.evranix.evranix_drivers;

import intrinsics.Checks;

import base.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.plugin.device.MultiChannelHandler;

import plugin.PluginResult;

import java.util.ArrayList;
import java.util.List;

import core.Pair2;

import collections.ArrayConverter;

/**
 * Fixed lists of component names and package names are built once, when the activity is
 * constructed.
 */
public final class MainActivity extends BaseActivity {

    public static final int ZERO = 0;
    public final List<Pair2<String, String>> autoStartIntents;
    public final List<String> fakeGpsApps;
    public final List<String> rootApps;
    public final String integrityChannel = "app.evranix.driver/integrity";
    public final String backgroundChannel = "app.evranix.driver/background";
    public final String carChannel = "app.evranix.driver/car";
    public MultiChannelHandler pendingRequest;

    public MainActivity() {
        Pair2<String, String> pair = new Pair2<>(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
        );

        Pair2<String, String> permission = new Pair2<>(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
        );

        Pair2<String, String> activity = new Pair2<>(
                "com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"
        );

        Pair2<String, String> bundle = new Pair2<>(
                "com.oppo.safe",
                "com.oppo.safe.permission.startup.StartupAppListActivity"
        );

        Pair2<String, String> battery = new Pair2<>(
                "com.coloros.oppoguardelf",
                "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
        );

        Pair2<String, String> app = new Pair2<>(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
        );

        Pair2<String, String> group = new Pair2<>(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
        );

        Pair2<String, String> mode = new Pair2<>(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
        );

        Pair2<String, String> provider = new Pair2<>(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
        );

        Pair2<String, String> region = new Pair2<>(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"
        );

        Pair2<String, String> screen = new Pair2<>(
                "com.samsung.android.lool",
                "com.samsung.android.sm.battery.ui.BatteryActivity"
        );

        Pair2<String, String> format = new Pair2<>(
                "com.samsung.android.lool",
                "com.samsung.android.sm.ui.battery.BatteryActivity"
        );

        Pair2<String, String> content = new Pair2<>(
                "com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
        );

        Pair2<String, String> section = new Pair2<>(
                "com.asus.mobilemanager",
                "com.asus.mobilemanager.autostart.AutoStartActivity"
        );

        Pair2<String, String> item = new Pair2<>(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"
        );

        Pair2<String, String> entry = new Pair2<>(
                "com.evenwell.powersaving.g3",
                "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"
        );

        // Each pair is a package name and an activity class. Their order is kept as written.
        autoStartIntents = ArrayConverter.asList((new Pair2[]{
                pair, permission, activity, bundle, battery, app, group, mode, provider, region, screen, format, content, section, item, entry
        }));

        fakeGpsApps = ArrayConverter.asList((new java.lang.String[]{
                "com.lexa.fakegps",
                "com.incorporateapps.fakegps.fre",
                "com.fakegps.mock",
                "com.blogspot.newapphorizons.fakegps",
                "ru.gavrikov.mocklocations",
                "com.theappninjas.fakegpsjoystick",
                "com.evezzon.fakegps",
                "com.rosteam.gpsemulator"
        }));

        rootApps = ArrayConverter.asList((new String[]{
                "com.topjohnwu.magisk",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser",
                "com.noshufou.android.su"
        }));
    }

    /**
     * Opens this app's details screen. The URI has the form "package:" followed by the app's own
     * package name.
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
     * Returns true when nothing is missing and also when a request was started, so true never
     * means granted. Returns false only if something threw.
     */
    public final boolean requestMissingPermissions(int requestCode, String[] permissions) {
        try {
            ArrayList<String> missing = new ArrayList<>();

            for (String permission : permissions) {
                // POST_NOTIFICATIONS only became a runtime permission in API 33, so on older
                // releases it is never asked for.
                boolean skip = Checks.areEqual(
                        permission,
                        "android.permission.POST_NOTIFICATIONS"
                ) && Build.VERSION.SDK_INT < 33;

                // checkSelfPermission returns 0 (PERMISSION_GRANTED) for permissions already held.
                // Only the others are requested.
                if (!skip && checkSelfPermission(permission) != 0) {
                    missing.add(permission);
                }
            }

            // An empty or fully granted input returns without showing a prompt.
            if (missing.isEmpty()) {
                return true;
            }

            String[] requestPermissions = new String[missing.size()];
            requestPermissions(missing.toArray(requestPermissions), requestCode);
            return true;

        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Returns false instead of throwing, for example when no activity can handle the intent.
     */
    public final boolean startIntentSafely(Intent intent) {
        try {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(268435456);
            startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Checks.checkNotNullParameter(permissions, "permissions");
        Checks.checkNotNullParameter(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MultiChannelHandler request = pendingRequest;
        // Only the result for request code 4721 completes the pending request. Other codes leave
        // it untouched.
        if (request != null && requestCode == 4721) {
            // An empty result array, which is possible when the dialog is cancelled, counts as
            // denied. 0 is PERMISSION_GRANTED.
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;

            PluginResult result = (PluginResult) request.cache;
            if (result != null) {
                result.success(granted);
            }

            // Cleared so that the same PluginResult is never answered twice.
            request.cache = null;
        }
    }
}
