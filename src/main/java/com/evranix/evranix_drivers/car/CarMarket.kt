package com.evranix.evranix_drivers.car

import android.net.Uri
import com.evranix.evranix_drivers.R
import java.util.Locale

/** The marketplace trips endpoint for a key. A key "<prefix>:<rest>" maps to
 *  prefix/encoded rest; a key without such a prefix is appended as is. */
object CarMarket {
    fun path(key: String): String {
        val idx = key.indexOf(':')
        // No colon, or a colon at index 0, leaves the whole key unencoded, e.g. ":x" gives
        // "/driver/marketplace/trips/:x".
        if (idx <= 0) return "/driver/marketplace/trips/$key"
        val pid = key.substring(0, idx)
        val channel = key.substring(idx + 1)
        // Only the text after the first colon is encoded, e.g. "p1:a b" gives
        // "/driver/marketplace/trips/p1/a%20b".
        return "/driver/marketplace/trips/$pid/${Uri.encode(channel)}"
    }

    /** The localized display name of a known service; otherwise the key in lower case
     *  with spaces for underscores and the first letter upper-cased. */
    fun serviceName(service: String): String {
        val res = when (service) {
            "ON_DEMAND" -> R.string.svc_on_demand
            "SHUTTLE" -> R.string.svc_shuttle
            "INTERCITY" -> R.string.svc_intercity
            "GROUP_EVENTS" -> R.string.svc_group_events
            "CARGO" -> R.string.svc_cargo
            "SHIPPING" -> R.string.svc_shipping
            "COMPANY" -> R.string.svc_company
            else -> 0
        }
        if (res != 0) return CarText.s(res)
        // Locale.US keeps lower-casing stable under any device locale, e.g. "CITY_TOUR" becomes
        // "City tour".
        return service.lowercase(Locale.US).replace('_', ' ')
            .replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
    }
}
