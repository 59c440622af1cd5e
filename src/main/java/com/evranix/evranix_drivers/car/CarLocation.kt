package com.evranix.evranix_drivers.car

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import kotlin.math.max
import org.json.JSONObject

/** Reads the device location for request bodies. Only checks (never requests) the
 *  location permissions. */
object CarLocation {
    private var listener: LocationListener? = null

    fun hasPermission(ctx: Context): Boolean = try {
        ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    } catch (_: Throwable) {
        false
    }

    fun hasFine(ctx: Context): Boolean = try {
        ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    } catch (_: Throwable) {
        false
    }

    /** Background location (ACCESS_BACKGROUND_LOCATION). Android 9 and below have no
     *  background-location permission, so plain location permission counts there. */
    fun hasBackground(ctx: Context): Boolean = if (Build.VERSION.SDK_INT < 29) {
        hasPermission(ctx) // pre-Q: no separate background permission
    } else try {
        ctx.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
    } catch (_: Throwable) {
        false
    }

    /** The newest last-known fix across the enabled providers, or null if unavailable.
     *  A SecurityException from one provider is skipped so the others are still read. */
    fun lastKnown(ctx: Context): Location? {
        if (!hasPermission(ctx)) return null
        return try {
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var best: Location? = null
            for (p in lm.getProviders(true)) {
                val l = try { lm.getLastKnownLocation(p) } catch (_: SecurityException) { null }
                // The newest fix by timestamp wins. On a tie, the provider read first is kept.
                if (l != null && (best == null || l.time > best!!.time)) best = l
            }
            best
        } catch (_: Throwable) {
            null
        }
    }

    /** Registers a GPS-only listener (minTime 4000 ms, minDistance 0) on the main looper.
     *  Does nothing if already registered or fine location is not granted; the listener
     *  ignores its callbacks. */
    fun startUpdates(ctx: Context) {
        // Keeps a second GPS listener from being registered while one is active.
        if (listener != null || !hasFine(ctx)) return
        try {
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val l = object : LocationListener {
                override fun onLocationChanged(location: Location) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            }
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000L, 0f, l, Looper.getMainLooper())
            // Assigned only after registration succeeds, so a failed attempt leaves listener null
            // and a later call tries again.
            listener = l
        } catch (_: Throwable) {
            listener = null
        }
    }

    /** Removes the listener registered by startUpdates, if any. */
    fun stopUpdates(ctx: Context) {
        val l = listener ?: return
        // Cleared before removeUpdates, so even if removal throws, startUpdates can register
        // afresh.
        listener = null
        try {
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.removeUpdates(l)
        } catch (_: Throwable) {}
    }

    /** Adds lat/lng and, when available, accuracyM/heading/speedKph (+fixAgeMs when
     *  `refreshed`, + mockGpsDetected) to `body` from the newest last-known fix. */
    fun fill(ctx: Context, body: JSONObject, refreshed: Boolean) {
        // Without permission or any last-known fix, body is left unchanged.
        val loc = lastKnown(ctx) ?: return
        try {
            body.put("lat", loc.latitude)
            body.put("lng", loc.longitude)
            // Optional fields are added only when the fix carries them, so absent values are never
            // sent as 0.
            if (loc.hasAccuracy()) body.put("accuracyM", loc.accuracy.toDouble())
            if (loc.hasBearing()) body.put("heading", loc.bearing.toDouble())
            // Converts m/s to km/h, e.g. 10 m/s * 3.6 = 36 km/h.
            if (loc.hasSpeed()) body.put("speedKph", loc.speed.toDouble() * 3.6)
            // Clamped at 0 for when the fix timestamp is ahead of the device clock. A fix at 1000
            // read at 3500 gives 2500.
            if (refreshed) body.put("fixAgeMs", max(0L, System.currentTimeMillis() - loc.time))
            // Mock-location detection: a fix that reports it came from a mock provider.
            val isMock = if (Build.VERSION.SDK_INT >= 31) loc.isMock else @Suppress("DEPRECATION") loc.isFromMockProvider
            if (isMock) body.put("mockGpsDetected", true)
        } catch (_: Throwable) {
            // best-effort
        }
    }
}
