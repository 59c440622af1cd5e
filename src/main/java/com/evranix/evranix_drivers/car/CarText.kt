package com.evranix.evranix_drivers.car

import com.evranix.evranix_drivers.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/** Text formatting for the car screens, in the car's language (see [CarRes]). */
object CarText {
    /** Localized string, formatted with [args] when there are any. */
    fun s(id: Int, vararg args: Any?): String = CarRes.INSTANCE.s(id, *args)

    /** Amount with at most two decimals, then the currency. */
    fun money(amount: Double, currency: String = "EGP"): String {
        val v = if (amount == amount.roundToLong().toDouble()) amount.roundToLong().toString()
        else String.format(Locale.US, "%.2f", amount)
        return if (currency.isEmpty()) v else "$v $currency"
    }

    /** Distance in km, or in miles when the driver chose miles. */
    fun km(km: Double): String =
        if (CarStore.prefs.miles) s(R.string.car_unit_mi, String.format(Locale.US, "%.1f", km * 0.621371))
        else s(R.string.car_unit_km, String.format(Locale.US, "%.1f", km))

    fun minutes(m: Double): String = s(R.string.car_unit_min, m.roundToInt())
    fun minutes(m: Int): String = minutes(m.toDouble())

    /** Countdown text, m:ss from a minute up. */
    fun seconds(sec: Long): String =
        if (sec >= 60) String.format(Locale.US, "%d:%02d", sec / 60, sec % 60) else s(R.string.car_unit_sec, sec)

    /** "★ 4.8 (12)", or "" when the passenger has no rating yet. */
    fun rating(rating: Double, count: Int): String =
        if (rating <= 0.0 || count <= 0) "" else "★ " + String.format(Locale.US, "%.1f", rating) + " ($count)"

    fun statusLabel(status: String): String = when (status) {
        "ACCEPTED" -> s(R.string.car_status_accepted)
        "ARRIVED" -> s(R.string.car_status_arrived)
        "IN_PROGRESS" -> s(R.string.car_status_in_progress)
        else -> status
    }

    /** The service's name; a parcel without a service key is shipping, a ride on-demand. */
    fun serviceLabel(serviceKey: String, kind: String): String = when {
        serviceKey.isNotEmpty() -> CarMarket.serviceName(serviceKey)
        kind == "PARCEL" -> s(R.string.svc_shipping)
        else -> s(R.string.svc_on_demand)
    }

    /** Cut to [max] characters with an ellipsis. */
    fun shorten(text: String, max: Int): String =
        if (text.length <= max) text else text.take(max - 1).trimEnd() + "…"

    /** Short time of day, "" for no time. */
    fun clock(ms: Long): String =
        if (ms <= 0) "" else SimpleDateFormat("HH:mm", Locale.US).format(Date(ms))

    fun firstName(full: String): String = full.trim().split(Regex("\\s+")).firstOrNull() ?: ""
}
