/*
 * Routes named method calls to one of three groups, chosen by the constructor's kind. Kind 0
 * builds a device-trust snapshot, kind 1 opens battery-optimization and autostart screens, and any
 * other value serves the car channel. Car-channel calls store the session and preferences through
 * CarStore, forward navigation data and pings to CarRepo, and open Android Auto or system
 * settings. Most steps sit inside runCatching or try/catch, so an exception becomes a false,
 * empty-map or fallback reply instead of escaping onMethodCall. Intent launches go through the
 * activity's startIntentSafely and are chained with ||, so the first start that succeeds ends the
 * chain.
 */
package app.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import com.evranix.evranix_drivers.MainActivity
import com.evranix.evranix_drivers.car.CarEvents
import com.evranix.evranix_drivers.car.CarRepo
import com.evranix.evranix_drivers.car.CarStore
import java.io.File

/**
 * kind is fixed at construction, so one instance answers only one of the three method groups; a
 * method name sent to the wrong group falls through to notImplemented.
 */
class PlatformChannelHandler(val activity: MainActivity, val kind: Int) :
    MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: Result) {
        // The three branches never overlap, so their order doesn't change the outcome: kind 5 and
        // kind -1 both fail the 0..1 test and reach the car channel.
        when (kind) {

            // Car channel: every kind other than 0 and 1.
            !in 0..1 -> when (call.method) {
                "isSupported" -> result.success(true)

                // ---- session + config from the Flutter side ----
                "saveSession" -> {
                    // Missing string arguments become empty strings rather than nulls before
                    // reaching saveSession. CarRepo.onSessionChanged runs only when saveSession
                    // returns true, and any exception, including one thrown by onSessionChanged,
                    // turns the reply into false.
                    val ok = runCatching {
                        CarStore.saveSession(
                            activity.applicationContext,
                            call.argument<String>("baseUrl") ?: "",
                            call.argument<String>("token") ?: "",
                            call.argument<String>("locale") ?: "",
                            call.argument<String>("deviceId") ?: "",
                            call.argument<String>("appVersion") ?: "",
                        ).also { if (it) CarRepo.onSessionChanged() }
                    }.getOrDefault(false)
                    result.success(ok)
                }
                "clearSession" -> {
                    // The reply is always true, even if clearing throws; when clearSession throws,
                    // onSessionChanged is skipped for that call.
                    runCatching { CarStore.clearSession(activity.applicationContext); CarRepo.onSessionChanged() }
                    result.success(true)
                }
                "status" -> result.success(runCatching { CarStore.status(activity.applicationContext) }.getOrDefault(hashMapOf<String, Any>()))
                "setPrefs" -> {
                    // Starts from the current CarStore.prefs and overrides only the flags present
                    // in the call, so an omitted argument keeps its stored value. For example,
                    // sending only sound=false changes sound and leaves the other seven flags as
                    // they were. langMode and appArabic pass through as nullable values. The reply
                    // is true whenever setPrefs returns without throwing, whatever it returns.
                    val ok = runCatching {
                        val cur = CarStore.prefs
                        CarStore.setPrefs(
                            activity.applicationContext,
                            cur.copy(
                                alerts = call.argument<Boolean>("alerts") ?: cur.alerts,
                                sound = call.argument<Boolean>("sound") ?: cur.sound,
                                voice = call.argument<Boolean>("voice") ?: cur.voice,
                                autoOpen = call.argument<Boolean>("autoOpen") ?: cur.autoOpen,
                                autoNavigate = call.argument<Boolean>("autoNavigate") ?: cur.autoNavigate,
                                readMessages = call.argument<Boolean>("readMessages") ?: cur.readMessages,
                                readNotifications = call.argument<Boolean>("readNotifications") ?: cur.readNotifications,
                                miles = call.argument<Boolean>("miles") ?: cur.miles,
                            ),
                            call.argument<String>("langMode"),
                            call.argument<Boolean>("appArabic"),
                        )
                    }.map { true }.getOrDefault(false)
                    result.success(ok)
                }
                "sendNavigation" -> {
                    // Forward the raw navigation JSON to CarRepo.
                    runCatching { CarRepo.onNavJson(call.argument<String>("json")) }
                    // Replies true whether or not onNavJson threw; a missing json argument reaches
                    // onNavJson as null, the same value that clearNavigation sends.
                    result.success(true)
                }
                "clearNavigation" -> {
                    runCatching { CarRepo.onNavJson(null) }
                    result.success(true)
                }
                "driverPing" -> { CarRepo.noteDriverPing(); result.success(true) }
                "requestNotifications" ->
                    result.success(activity.requestMissingPermissions(7101, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)))
                "requestLocation" ->
                    result.success(activity.requestMissingPermissions(7102, arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)))
                "openNotificationSettings" -> {
                    // App notification settings page, else the app-info page.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    // openAppSettings runs only when the notification-settings intent fails to
                    // start, and its result then becomes the reply.
                    result.success(activity.startIntentSafely(intent) || activity.openAppSettings())
                }
                "selfTest" -> {
                    // Runs CarRepo's self test; the callback answers the call.
                    runCatching {
                        // The reply comes from the callback, so it can arrive after onMethodCall
                        // has returned; only a synchronous throw from selfTest produces the
                        // empty-map reply.
                        CarRepo.selfTest(activity.applicationContext) { r -> result.success(r) }
                    }.onFailure { result.success(hashMapOf<String, Any>()) }
                }
                "diagnostics" -> {
                    // Any failure in diagnostics yields an empty map, so the caller sees no keys
                    // rather than an error.
                    result.success(runCatching { CarEvents.diagnostics(activity.applicationContext) }.getOrDefault(hashMapOf<String, Any?>()))
                }
                "openAndroidAuto" -> {
                    // 1) With a session, try to launch Android Auto directly.
                    val hasSession = runCatching { CarStore.hasSession(activity.applicationContext) }.getOrDefault(false)
                    // launched records whether any intent has started; each later step runs only
                    // while it is still false.
                    var launched = false
                    if (hasSession) {
                        // Without a session, the direct launch is skipped and control goes
                        // straight to the app-info page. The package manager's launch intent is
                        // tried first; when it is null or fails to start, an explicit
                        // LauncherActivity component is tried.
                        val i = activity.packageManager.getLaunchIntentForPackage("com.google.android.projection.gearhead")
                        if (i != null) launched = activity.startIntentSafely(i)
                        if (!launched) {
                            val later = Intent(Intent.ACTION_MAIN)
                                .setClassName("com.google.android.projection.gearhead", "com.google.android.projection.gearhead.LauncherActivity")
                            launched = activity.startIntentSafely(later)
                        }
                    }
                    // 2) Otherwise open Android Auto's app-info page, then the system settings.
                    if (!launched) {
                        // The reply is false only when every start failed, including the generic
                        // settings screen.
                        launched = activity.startIntentSafely(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:com.google.android.projection.gearhead"))
                        ) || activity.startIntentSafely(Intent(Settings.ACTION_SETTINGS))
                    }
                    result.success(launched)
                }
                "openAndroidAutoSettings" -> {
                    // Try known Android Auto settings targets, then launch Android Auto,
                    // its app-info page or the system settings.
                    val candidates = listOf(
                        Intent("com.google.android.projection.gearhead.SETTINGS")
                            .setPackage("com.google.android.projection.gearhead"),
                        Intent().setClassName("com.google.android.projection.gearhead", "com.google.android.projection.gearhead.companion.settings.SettingsActivity"),
                        Intent().setClassName("com.google.android.projection.gearhead", "com.google.android.projection.gearhead.companion.SettingsActivity"),
                        Intent().setClassName("com.google.android.projection.gearhead", "com.google.android.gms.car.CarSettingsActivity"),
                    )
                    var opened = false
                    // A candidate is started only if it resolves to an activity. The try/catch
                    // keeps one bad candidate from ending the loop, and break stops at the first
                    // success, so at most one screen from this list opens.
                    for (intent in candidates) {
                        try {
                            if (intent.resolveActivity(activity.packageManager) != null &&
                                activity.startIntentSafely(intent)
                            ) { opened = true; break }
                        } catch (_: Throwable) { }
                    }
                    // This uses the same fallback chain as openAndroidAuto but needs no session:
                    // the launch intent, then the app-info page, then system settings.
                    if (!opened) {
                        val launch = activity.packageManager.getLaunchIntentForPackage("com.google.android.projection.gearhead")
                        opened = (launch != null && activity.startIntentSafely(launch)) ||
                            activity.startIntentSafely(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:com.google.android.projection.gearhead"))
                            ) ||
                            activity.startIntentSafely(Intent(Settings.ACTION_SETTINGS))
                    }
                    result.success(opened)
                }
                else -> result.notImplemented()
            }

            // Battery optimization and autostart settings.
            1 -> when (call.method) {
                "requestIgnoreBatteryOptimizations" -> {
                    // Already exempt, else ask for the exemption, else open the battery-optimization list.
                    var done = false
                    try {
                        // A failure fetching the service or querying it leaves done false, so the
                        // request path below still runs.
                        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        done = pm.isIgnoringBatteryOptimizations(activity.packageName)
                    } catch (_: Throwable) { }
                    // When the app is already exempt, no intent starts and the reply is true.
                    // Otherwise the per-app request screen is tried first, then the general
                    // optimization list; the reply is false only when both fail to start.
                    if (!done) {
                        val req = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                            .setData(Uri.parse("package:${activity.packageName}"))
                        done = activity.startIntentSafely(req) ||
                            activity.startIntentSafely(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }
                    result.success(done)
                }
                "isIgnoringBatteryOptimizations" -> {
                    // An exception reports false, the same answer as not exempt.
                    val ignoring = runCatching {
                        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        pm.isIgnoringBatteryOptimizations(activity.packageName)
                    }.getOrDefault(false)
                    result.success(ignoring)
                }
                "openAutoStartSettings" -> {
                    // Try known vendor autostart screens, then fall back to app info.
                    var opened = false
                    // Each package and class pair in autoStartIntents is tried in order until one
                    // starts. Exceptions from building or starting a component are swallowed, so
                    // the next pair is still tried.
                    for ((pkg, cls) in activity.autoStartIntents) {
                        try {
                            val intent = Intent().setComponent(ComponentName(pkg, cls))
                            if (activity.startIntentSafely(intent)) { opened = true; break }
                        } catch (_: Throwable) { }
                    }
                    // The app-info page is the last resort, and its result becomes the reply.
                    if (!opened) opened = activity.openAppSettings()
                    result.success(opened)
                }
                "openAppDetails" -> {
                    // App-info page.
                    result.success(activity.openAppSettings())
                }
                else -> result.notImplemented()
            }

            // Device-trust snapshot.
            0 -> when (call.method) {
                "isMockSettingOn" -> result.success(
                    runCatching {
                        // ALLOW_MOCK_LOCATION defaults to 0 when unset; only the value 1 counts as
                        // on, and a read failure reports false.
                        Settings.Secure.getInt(
                            activity.applicationContext.contentResolver,
                            Settings.Secure.ALLOW_MOCK_LOCATION, 0
                        ) == 1
                    }.getOrDefault(false)
                )
                "snapshot" -> {
                    // Each check runs in its own runCatching, so a failing check falls back to
                    // false without losing the others. The map always holds the five booleans,
                    // mockApps, osVersion and model, while batteryPct, charging and powerSave can
                    // be absent.
                    val pm = activity.packageManager
                    val cr = activity.applicationContext.contentResolver
                    val map = HashMap<String, Any>()

                    map["mockSettingOn"] = runCatching {
                        Settings.Secure.getInt(cr, Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 1
                    }.getOrDefault(false)

                    // The developer-options and ADB flags are read from Global settings with the
                    // same rule: only 1 counts as on.
                    map["devOptionsOn"] = runCatching {
                        Settings.Global.getInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
                    }.getOrDefault(false)

                    map["adbOn"] = runCatching {
                        Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED, 0) == 1
                    }.getOrDefault(false)

                    // Rooted: su binaries on disk, test-keys firmware, or an installed
                    // root-manager package.
                    map["rooted"] = runCatching {
                        // Any one of three signals marks the device rooted, and || stops at the
                        // first hit. A root-manager package counts as installed when
                        // getPackageInfo returns without throwing.
                        val suPaths = listOf(
                            "/system/bin/su", "/system/xbin/su", "/sbin/su",
                            "/system/sd/xbin/su", "/system/app/Superuser.apk",
                            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"
                        )
                        suPaths.any { File(it).exists() } ||
                            (Build.TAGS?.contains("test-keys") == true) ||
                            activity.rootApps.any { pkg -> runCatching { pm.getPackageInfo(pkg, 0); true }.getOrDefault(false) }
                    }.getOrDefault(false)

                    // Emulator: fingerprint/model/product/manufacturer heuristics.
                    map["emulator"] = runCatching {
                        // Null build strings become empty, so the checks below cannot hit null; a
                        // fingerprint starting with "generic" is enough on its own to report an
                        // emulator.
                        val fp = Build.FINGERPRINT ?: ""
                        val model = Build.MODEL ?: ""
                        val product = Build.PRODUCT ?: ""
                        fp.startsWith("generic") || fp.contains("emulator") ||
                            model.contains("Emulator") || model.contains("Android SDK built for") ||
                            product.contains("sdk_gphone") || (Build.MANUFACTURER ?: "").contains("Genymotion")
                    }.getOrDefault(false)

                    // Count installed known fake-GPS apps.
                    val mockCount = activity.fakeGpsApps.count { pkg ->
                        runCatching { pm.getPackageInfo(pkg, 0); true }.getOrDefault(false)
                    }
                    // mockApps is a count, not a boolean: it is 0 when none of the fakeGpsApps
                    // packages is installed.
                    map["mockApps"] = mockCount

                    // Device info.
                    map["osVersion"] = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
                    // A missing part leaves a stray space; with a null manufacturer and model X,
                    // the value is " X".
                    map["model"] = "${Build.MANUFACTURER ?: ""} ${Build.MODEL ?: ""}"
                    runCatching {
                        val bm = activity.getSystemService(Context.BATTERY_SERVICE) as android.os.BatteryManager
                        val pct = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY)
                        // Values outside 0..100 are dropped, so batteryPct is absent rather than
                        // out of range.
                        if (pct in 0..100) map["batteryPct"] = pct
                        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED
                        // broadcast returns its last intent without subscribing. A null intent
                        // makes charging null, which matches neither status, so the reply reports
                        // false.
                        val charging = activity.registerReceiver(
                            null, android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED)
                        )?.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1)
                        // A full status counts as charging, so a device at 100 percent that
                        // reports full gives true.
                        map["charging"] = charging == android.os.BatteryManager.BATTERY_STATUS_CHARGING ||
                            charging == android.os.BatteryManager.BATTERY_STATUS_FULL
                    }
                    runCatching {
                        val pwr = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        // If the power service call throws, powerSave is left out of the map
                        // instead of defaulting to false.
                        map["powerSave"] = pwr.isPowerSaveMode
                    }

                    result.success(map)
                }
                else -> result.notImplemented()
            }
        }
    }
}
