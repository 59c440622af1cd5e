/*
 * Streams the car connection type and a snapshot of driver and session state to Flutter, and
 * gathers one-off diagnostics about Android Auto, this app's car service, install source and
 * permissions. bind must supply a context before onListen, which stores the sink, registers an
 * observer on CarConnection's type and pushes a first snapshot; each type change updates
 * connectionType and pushes again. onCancel drops the sink and unregisters. Registration, removal
 * and delivery are posted to the main Handler, and watchAsked lets a stop cancel a registration
 * still queued.
 */
package com.evranix.evranix_drivers.car

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.car.app.connection.CarConnection
import androidx.lifecycle.Observer
import io.flutter.plugin.common.EventChannel

/**
 * Car events channel: streams the car connection state and driver/session
 * slice, and builds the diagnostics of package, permission and store state
 * that explain whether the in-car experience is available.
 */
object CarEvents : EventChannel.StreamHandler {
    /**
     * The Flutter side must open its EventChannel with exactly this name.
     */
    const val CHANNEL = "app.evranix.driver/car_events"
    const val ANDROID_AUTO_PKG = "com.google.android.projection.gearhead"

    /**
     * Null while no Dart listener is attached; publish then sends nothing.
     */
    private var sink: EventChannel.EventSink? = null
    private val main = Handler(Looper.getMainLooper())
    /**
     * Set only by bind; until then onListen stores the sink but starts no watching and sends no
     * snapshot.
     */
    private var appCtx: Context? = null
    private var connection: CarConnection? = null
    private var observer: Observer<Int>? = null
    /** Advanced by each stop, so a registration posted before it is skipped. */
    private var watchAsked = 0

    /** Current Android-for-Cars connection type (CarConnection constant). */
    @Volatile
    var connectionType: Int = CarConnection.CONNECTION_TYPE_NOT_CONNECTED
        /**
         * Written only by the observer; Volatile so live or diagnostics called off the main thread
         * read the latest type.
         */
        private set

    fun typeName(type: Int): String = when (type) {
        CarConnection.CONNECTION_TYPE_PROJECTION -> "projection"
        CarConnection.CONNECTION_TYPE_NATIVE -> "native"
        else -> "none"
    }

    fun bind(ctx: Context) {
        // Keeps the application context so this singleton holds no Activity.
        appCtx = ctx.applicationContext
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        sink = events
        val ctx = appCtx ?: return
        startWatching(ctx)
        publish(ctx)
    }

    override fun onCancel(arguments: Any?) {
        sink = null
        stopWatching()
    }

    @JvmStatic fun startWatching(ctx: Context) {
        // Checked again inside the post, since two calls can both pass here before either
        // registration runs.
        if (connection != null) return
        val asked = watchAsked
        // LiveData observers must be added on the main thread, hence the post.
        main.post {
            // A cancel since this was posted, or a registration made meanwhile, leaves it undone.
            if (asked != watchAsked || connection != null) return@post
            try {
                val conn = CarConnection(ctx.applicationContext)
                val obs = Observer<Int> { type ->
                    connectionType = type ?: CarConnection.CONNECTION_TYPE_NOT_CONNECTED
                    publish(ctx)
                }
                this.connection = conn
                this.observer = obs
                conn.type.observeForever(obs)
            } catch (_: Throwable) {
                // Leaving connection null lets a later startWatching try again.
                this.connection = null
            }
        }
    }

    private fun stopWatching() {
        val conn = connection
        val obs = observer
        connection = null
        observer = null
        // A registration posted with asked 3 finds watchAsked 4 after this and is skipped.
        watchAsked++
        if (conn != null && obs != null) {
            // Fields are cleared at once so a new startWatching can register right away; the
            // removal itself must run on main.
            main.post { try { conn.type.removeObserver(obs) } catch (_: Throwable) {} }
        }
    }

    fun publish(ctx: Context) {
        val ev = sink ?: return
        // The sink is captured now, but the snapshot is built when the post runs, so it reflects
        // state at that moment.
        main.post { try { ev.success(live(ctx)) } catch (_: Throwable) {} }
    }

    /**
     * The diagnostics payload. Everything here is local state (packages,
     * permissions, session).
     */
    fun diagnostics(ctx: Context): Map<String, Any?> {
        val app = ctx.applicationContext
        val pm = app.packageManager
        val out = HashMap<String, Any?>()

        // Android Auto host presence + version.
        var auInstalled = false
        var auVersion = ""
        var auVersionCode = 0L
        try {
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(ANDROID_AUTO_PKG, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(ANDROID_AUTO_PKG, 0)
            }
            // getPackageInfo throws when the package is absent, so reaching here means Android
            // Auto is installed; any failure leaves false, "" and 0.
            auInstalled = true
            auVersion = pi.versionName ?: ""
            auVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode
            else @Suppress("DEPRECATION") pi.versionCode.toLong()
        } catch (_: Throwable) {
        }
        out["androidAutoInstalled"] = auInstalled
        out["androidAutoVersion"] = auVersion
        out["androidAutoVersionCode"] = auVersionCode

        // Our CarAppService must resolve in this package.
        var serviceRegistered = false
        val categories = ArrayList<String>()
        try {
            val intent = Intent("androidx.car.app.CarAppService").setPackage(app.packageName)
            val services = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentServices(intent, PackageManager.ResolveInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentServices(intent, 0)
            }
            // Only a service with the EvraNixCarAppService class name counts; other CarAppService
            // components in this package do not.
            serviceRegistered = services.any {
                it.serviceInfo?.name == EvraNixCarAppService::class.java.name
            }
            // Car-app categories that have a matching service intent filter.
            for (cat in listOf("NAVIGATION", "POI", "IOT")) {
                val catIntent = Intent("androidx.car.app.CarAppService")
                    .addCategory("androidx.car.app.category.$cat")
                    .setPackage(app.packageName)
                val ri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.queryIntentServices(catIntent, PackageManager.ResolveInfoFlags.of(0))
                } else {
                    @Suppress("DEPRECATION")
                    pm.queryIntentServices(catIntent, 0)
                }
                if (ri.isNotEmpty()) categories.add(cat)
            }
        } catch (_: Throwable) {
        }
        out["carAppRegistered"] = serviceRegistered
        out["carCategories"] = categories

        // Install source (sideload vs Play).
        var installer = ""
        try {
            installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(app.packageName).installingPackageName ?: ""
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(app.packageName) ?: ""
            }
        } catch (_: Throwable) {
        }
        out["installer"] = installer
        // Any installer other than the Play Store package counts as sideloaded, including an empty
        // name when the query failed or none was recorded.
        out["sideloaded"] = installer != "com.android.vending"

        // Permissions / channel state.
        out["notificationsEnabled"] = CarNotifier.allowed(app)
        out["carChannelBlocked"] = CarNotifier.channelBlocked(app)
        out["locationFine"] = CarLocation.hasFine(app)
        out["locationBackground"] = CarLocation.hasBackground(app)
        // Defaults to true, so a failed query reports the app as exempt.
        var batteryExempt = true
        try {
            val pmgr = app.getSystemService(Context.POWER_SERVICE) as PowerManager
            batteryExempt = pmgr.isIgnoringBatteryOptimizations(app.packageName)
        } catch (_: Throwable) {
        }
        out["batteryExempt"] = batteryExempt
        var bgRestricted = false
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                bgRestricted = am.isBackgroundRestricted
            }
        } catch (_: Throwable) {
        }
        out["backgroundRestricted"] = bgRestricted

        // Entries from live and then CarStore.status overwrite any same-named key set above; sdk
        // is added last.
        out.putAll(live(app))
        out.putAll(CarStore.status(app))
        out["sdk"] = Build.VERSION.SDK_INT
        return out
    }

    /** Live driver/session slice (no permission scan), shared with the stream. */
    fun live(ctx: Context): Map<String, Any?> {
        // Built fresh on each call; connection is sent as the typeName string and requests as a
        // count.
        val out = HashMap<String, Any?>()
        out["connection"] = typeName(connectionType)
        out["sessionActive"] = CarRepo.hasSession
        out["foreground"] = CarRepo.isForeground
        out["auth"] = CarRepo.auth.name
        out["online"] = CarRepo.online
        out["requests"] = CarRepo.requests.size
        out["groupTrips"] = CarRepo.group.count
        out["hasActiveTrip"] = CarRepo.active != null
        out["todayRides"] = CarRepo.todayRides
        out["todayEarnings"] = CarRepo.todayEarnings
        return out
    }
}
