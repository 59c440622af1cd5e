package com.evranix.evranix_drivers.car

import com.evranix.evranix_drivers.R

import java.time.OffsetDateTime
import java.util.Locale
import kotlin.math.max

import org.json.JSONObject

// Parsers for the driver screens' server payloads. Unknown keys are ignored and
// missing keys fall back to blank/zero/null defaults.

/**
 * GETs [path] and parses the JSON body with [parse]. A failed request is mapped to a
 * message by [CarApi.explain]; 404/501/503 are flagged as "coming soon". A body that
 * fails to parse yields the generic load-failed message.
 */
fun <T> fetchJson(
    s: CarSessionData,
    path: String,
    parse: (JSONObject) -> T
): LoadOut<T> {
    val response = CarApi.request(s, "GET", path)
    val body = response.json
    // A 2xx response without a JSON object body also takes this error path.
    if (!response.ok || body == null) {
        // Endpoint missing or service not live: shown as "coming soon" rather than an error.
        val soon = response.status == 404 || response.status == 501 || response.status == 503
        // Only these three statuses set comingSoon. Every other failure, including one with no
        // status, is a plain error.
        return LoadOut(null, CarApi.explain(response), soon)
    }
    return try {
        LoadOut(parse(body))
    } catch (t: Throwable) {
        LoadOut(null, CarText.s(R.string.ride_err_load_failed))
    }
}

/**
 * Charter request detail, optionally wrapped in a `data` envelope: `requestId, code,
 * slot{id,status,label}, actions{next,needsPin,blocked}, contact{name,phone},
 * contacts{opsPhone}, passengerNotes, etaMin, payment{cashDue|collect|amountDue},
 * messages[{from,text,mine}]`. Messages without text are skipped.
 */
fun parseCharterDetail(root: JSONObject): CarCharterDetail {
    val d = root.unwrap()
    val slot = d.optJSONObject("slot")
    val actions = d.optJSONObject("actions")
    val contact = d.optJSONObject("contact")
    val contacts = d.optJSONObject("contacts")
    val pay = d.optJSONObject("payment")
    val msgs = d.optJSONArray("messages").objects()
        .mapNotNull { m ->
            val text = m.str("text")
            if (text.isEmpty()) null
            else CarCharterMsg(m.str("from", "STAFF").uppercase(Locale.US), text, m.bool("mine") ?: false)
        }
    return CarCharterDetail(
        d.str("requestId"),
        d.str("code"),
        slot?.str("id") ?: "",
        (slot?.str("status") ?: "").uppercase(Locale.US),
        (slot?.str("label") ?: "").trim(),
        (actions?.str("next") ?: "").uppercase(Locale.US),
        (actions?.str("blocked") ?: "").uppercase(Locale.US),
        actions?.bool("needsPin") ?: false,
        (contact?.str("name") ?: "").trim(),
        (contact?.str("phone") ?: "").trim(),
        (contacts?.str("opsPhone") ?: "").trim(),
        d.str("passengerNotes").trim(),
        d.dbl("etaMin")?.toInt(),
        // The amount may come as cashDue, collect or amountDue; the first one present wins,
        // null when none is sent.
        pay?.dbl("cashDue") ?: pay?.dbl("collect") ?: pay?.dbl("amountDue"),
        msgs
    )
}

/**
 * Charter job list, read from `data`, `jobs`, `upcoming` or `trips`. Rows without an id
 * are skipped; a row without a parseable `startsAt` sorts last.
 */
fun parseCharterJobs(root: JSONObject): List<CarCharterJob> {
    // The first key that holds an array wins, even an empty one. An empty `data` array means
    // `jobs` is never read.
    val arr = root.optJSONArray("data")
        ?: root.optJSONArray("jobs")
        ?: root.optJSONArray("upcoming")
        ?: root.optJSONArray("trips")
    val rows = arr.objects()
    val out = rows.mapNotNull { r ->
        val requestId = r.str("requestId", r.str("id"))
        if (requestId.isEmpty()) return@mapNotNull null
        val slotStatus = r.str("slotStatus").uppercase(Locale.US)
        val rideStatus = r.str("rideStatus").uppercase(Locale.US)
        val startsStr = r.str("startsAt")
        // OffsetDateTime.parse needs an ISO-8601 timestamp with an offset. A timestamp without one
        // throws and, like a blank value, becomes 0, which the final sort puts last.
        val startsMs = runCatching { if (startsStr.isEmpty()) 0L else OffsetDateTime.parse(startsStr).toInstant().toEpochMilli() }.getOrElse { 0L }
        // Active when a ride exists and its status is live; without a ride status the
        // slot status decides.
        val active = r.str("rideId").isNotEmpty() &&
            (rideStatus == "ACCEPTED" ||
                rideStatus == "ARRIVED" ||
                rideStatus == "IN_PROGRESS" ||
                (rideStatus.isEmpty() && (slotStatus == "DISPATCHED" || slotStatus == "ARRIVED" || slotStatus == "IN_PROGRESS")))
        CarCharterJob(
            requestId,
            r.str("code"),
            r.str("eventTitle"),
            r.str("status").uppercase(Locale.US),
            slotStatus,
            startsMs,
            parsePlace(r.optJSONObject("pickup")),
            parsePlace(r.optJSONObject("dropoff")),
            r.dbl("paxCount")?.toInt() ?: 0,
            r.dbl("payout") ?: 0.0,
            active
        )
    }
    // Sort by start time; rows without one (0) go last.
    return out.sortedBy { if (it.startsAtMs > 0L) it.startsAtMs else Long.MAX_VALUE }
}

/**
 * Courier jobs from `data`. Rows without an id are skipped. Coordinates stay null when
 * the address carries none.
 */
fun parseCouriers(root: JSONObject): List<CarCourier> {
    // This parser does not unwrap. A missing `data`, or a `data` object instead of an array, gives
    // an empty list.
    val arr = root.optJSONArray("data") ?: return emptyList()
    return arr.objects().mapNotNull { r ->
        val id = r.str("id")
        if (id.isEmpty()) return@mapNotNull null
        val address = r.optJSONObject("address")
        var addrLine = address?.str("line1") ?: ""
        if (addrLine.isEmpty()) addrLine = address?.str("full") ?: ""
        val addrCity = address?.str("city") ?: ""
        // With both parts present, line "A" and city "B" become "A · B". Without a line, the city
        // alone is used.
        if (addrLine.isNotEmpty() && addrCity.isNotEmpty()) {
            addrLine = "$addrLine · $addrCity"
        } else if (addrLine.isEmpty()) {
            addrLine = addrCity
        }
        val shipment = r.optJSONObject("shipment")
        CarCourier(
            id,
            r.str("kind").uppercase(Locale.US),
            r.str("status").uppercase(Locale.US),
            addrLine,
            address?.dbl("lat") ?: address?.dbl("latitude"),
            address?.dbl("lng") ?: address?.dbl("lon") ?: address?.dbl("longitude"),
            r.str("contactName"),
            r.str("contactPhone").trim(),
            r.dbl("fee") ?: 0.0,
            (shipment?.str("code") ?: "").ifEmpty { shipment?.str("shipmentCode") ?: "" }
        )
    }
}

/**
 * Driver hub from `profile`: the wallet summary from `revenueSummary` and the assigned
 * shuttle trips with their reservations. Stops are ordered by `stopOrder`.
 */
fun parseHub(root: JSONObject): CarHub {
    // A missing profile still yields a hub with a zeroed wallet and no trips.
    val profile = root.optJSONObject("profile") ?: JSONObject()
    val rs = profile.optJSONObject("revenueSummary")
    val wallet = CarWallet(
        rs?.dbl("todayEarned") ?: 0.0,
        rs?.dbl("walletPending") ?: 0.0,
        rs?.dbl("totalPaid") ?: 0.0,
        rs?.dbl("pendingCashCollections") ?: 0.0,
        rs?.dbl("completedTrips")?.toInt() ?: 0
    )
    val trips = profile.optJSONArray("assignedTrips").objects().mapNotNull { t ->
        val id = t.str("id")
        if (id.isEmpty()) return@mapNotNull null
        // Stops come as pickupPoints, else as stops.
        val stops = t.optJSONArray("pickupPoints").objects().ifEmpty { t.optJSONArray("stops").objects() }
            .sortedBy { it.dbl("stopOrder") ?: 0.0 }
        val resv = t.optJSONArray("reservations").objects().mapNotNull { r ->
            val rid = r.str("id")
            if (rid.isEmpty()) return@mapNotNull null
            // The passenger object may come as `user` or as `passenger`. Name and phone fall back
            // to flat fields on the reservation.
            val user = r.optJSONObject("user") ?: r.optJSONObject("passenger")
            val name = user?.str("name").orEmpty().ifEmpty { r.str("passengerName") }
            val phone = user?.str("phone").orEmpty().ifEmpty { r.str("passengerPhone") }
            val stop = (r.optJSONObject("pickupPoint")?.str("name") ?: "").ifEmpty { r.str("pickupStop") }
            CarResv(
                rid,
                name,
                phone.trim(),
                max(1, (r.dbl("seats") ?: 1.0).toInt()),
                r.str("status").uppercase(Locale.US),
                r.str("paymentMethod").uppercase(Locale.US) == "CASH",
                r.dbl("amountToCollect") ?: 0.0,
                stop
            )
        }
        // Start time: startTimeUtc, else startTime, else estimatedStartTime.
        val timeStr = t.str("startTimeUtc", t.str("startTime", t.str("estimatedStartTime")))
        // Same parsing rule as the charter start time: a blank or unparseable time becomes 0, and
        // the trip sorts last.
        val startMs = runCatching { if (timeStr.isEmpty()) 0L else OffsetDateTime.parse(timeStr).toInstant().toEpochMilli() }.getOrElse { 0L }
        CarShuttleTrip(
            id,
            t.str("title", "Shuttle"),
            t.str("status", "SCHEDULED").uppercase(Locale.US),
            startMs,
            (stops.firstOrNull()?.str("name") ?: "").ifEmpty { t.str("mainDestination") },
            (stops.lastOrNull()?.str("name") ?: "").ifEmpty { t.str("endDestination") },
            resv
        )
    }
    return CarHub(
        wallet,
        // Trips without a start time (0) go last.
        trips.sortedBy { if (it.startMs > 0L) it.startMs else Long.MAX_VALUE }
    )
}

/**
 * Driver inbox from `notifications` and `unreadCount`. A notification is read when
 * `read` says so, or, without `read`, when it has a non-empty `readAt`.
 */
fun parseInbox(j: JSONObject): CarInbox {
    val items = j.optJSONArray("notifications").objects().mapNotNull { n ->
        val id = n.str("id")
        if (id.isEmpty()) return@mapNotNull null
        val read = if (n.bool("read") != null) n.bool("read") == true else n.str("readAt").isNotEmpty()
        // The send time is read from sentAt, else createdAt. An unparseable time becomes 0.
        val sentMs = runCatching { val s = n.str("sentAt", n.str("createdAt")); if (s.isEmpty()) 0L else OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrElse { 0L }
        CarNotif(
            id,
            n.str("title"),
            n.str("body", n.str("message")),
            read,
            n.str("type"),
            sentMs
        )
    }
    // A server-sent unreadCount wins; otherwise the unread items are counted.
    val unread = j.dbl("unreadCount") ?: items.count { !it.read }.toDouble()
    // toInt truncates, so an unreadCount of 3.7 becomes 3.
    return CarInbox(items, unread.toInt())
}

private fun parseInstant(obj: JSONObject?): CarInstant {
    // Without an instantTake object, instant take is unavailable. All amounts are null and the
    // currency is EGP.
    if (obj == null) return CarInstant(false, "", "EGP", null, null, null, null, null)
    return CarInstant(
        obj.bool("available") ?: false,
        obj.str("reason"),
        obj.str("currency", "EGP"),
        obj.dbl("normalEarning"),
        obj.dbl("instantEarning"),
        obj.dbl("premium"),
        obj.dbl("commissionPctBefore"),
        obj.dbl("commissionPctAfter")
    )
}

/**
 * Market card; null when the row has no id.
 */
fun parseMarketCard(o: JSONObject): CarMarketCard? {
    val kind = o.str("kind")
    val id = o.str("id")
    if (id.isEmpty()) return null
    val earn = o.optJSONObject("earnings")
    val blocked = o.optJSONObject("blocked")
    // Arabic message when the UI is Arabic, falling back to the English one.
    val blockedMessage = if (blocked == null) "" else if (CarRes.arabic()) blocked.str("messageAr", blocked.str("messageEn")) else blocked.str("messageEn")
    val startsMs = runCatching { val s = o.str("startsAt"); if (s.isEmpty()) 0L else OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrElse { 0L }
    val instant = parseInstant(o.optJSONObject("instantTake"))
    return CarMarketCard(
        o.str("key", "$kind:$id"),
        kind,
        id,
        o.str("service"),
        o.str("title"),
        o.str("from"),
        o.str("to"),
        startsMs,
        o.bool("asap") ?: false,
        o.dbl("seats")?.toInt() ?: 0,
        o.dbl("pax")?.toInt() ?: 0,
        earn?.str("currency", "EGP") ?: "EGP",
        earn?.dbl("gross"),
        earn?.dbl("normal") ?: instant.normalEarning,
        instant,
        o.bool("instantTakeAvailable") ?: instant.available,
        o.bool("canRequest") ?: true,
        blockedMessage,
        o.str("status", "OPEN").uppercase(Locale.US),
        o.str("requestState", "NONE").uppercase(Locale.US)
    )
}

/** Maps `items` through [parseMarketCard], dropping rows that did not parse. */
fun parseMarketPage(root: JSONObject): List<CarMarketCard> =
    root.unwrap().optJSONArray("items").objects().mapNotNull(::parseMarketCard)

/**
 * Market tabs and gate. A missing tabs array gives no tabs, a missing gate an empty
 * code and message, and a tab row without its `service` is skipped.
 */
fun parseMarketTabs(root: JSONObject): CarMarketTabs {
    val d = root.unwrap()
    val tabs = d.optJSONArray("tabs").objects().mapNotNull { r ->
        val service = r.str("service")
        if (service.isEmpty()) return@mapNotNull null
        CarMarketTab(
            service,
            // Arabic label when the UI is Arabic, falling back to the default label.
            if (CarRes.arabic()) r.str("labelAr", r.str("label")) else r.str("label"),
            r.dbl("count")?.toInt() ?: 0,
            r.dbl("requested")?.toInt() ?: 0,
            r.bool("instantTake") ?: false
        )
    }
    // Arabic gate message when the UI is Arabic, falling back to the English one.
    val gate = d.optJSONObject("gate")
    val gateMessage = if (gate == null) "" else if (CarRes.arabic()) gate.str("messageAr", gate.str("messageEn")) else gate.str("messageEn")
    return CarMarketTabs(tabs, gate?.str("code") ?: "", gateMessage)
}

/**
 * Unwraps a `data` envelope; a body without a `data` object is itself the payload.
 */
fun JSONObject.unwrap(): JSONObject = optJSONObject("data") ?: this
