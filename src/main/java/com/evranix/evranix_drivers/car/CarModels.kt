package com.evranix.evranix_drivers.car

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import org.json.JSONObject

fun formatWhen(iso: String): String {
    if (iso.isEmpty()) return ""
    // Any parse failure yields an empty label instead of an exception.
    return try {
        // Both instants are moved to the device zone so "same day" means the local calendar day.
        val date = OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault())
        val today = OffsetDateTime.now().atZoneSameInstant(ZoneId.systemDefault())
        val sameDay = date.toLocalDate() == today.toLocalDate()
        // Locale.US keeps the formatting independent of the device locale.
        date.format(DateTimeFormatter.ofPattern(if (sameDay) "HH:mm" else "dd/MM HH:mm", Locale.US))
    } catch (e: Throwable) {
        ""
    }
}

fun parseEarnings(j: JSONObject): CarEarnings {
    val t = j.optJSONObject("totals")
    return CarEarnings(
        j.str("range", "today"),
        CarTotals(
            (t?.dbl("rides") ?: 0.0).toInt(),
            t?.dbl("net") ?: 0.0,
            t?.dbl("gross") ?: 0.0,
            t?.dbl("tips") ?: 0.0,
            t?.dbl("onlineMinutes") ?: 0.0,
        ),
        j.optJSONArray("recent").objects().mapNotNull { r ->
            val ride = parseRide(r)
            // Rows whose ride has no id are dropped.
            if (ride.id.isEmpty()) null
            else CarTripRow(
                ride.id,
                ride.price,
                ride.currency,
                ride.pickup.title(),
                ride.dropoff.title(),
                formatWhen(ride.completedAt),
            )
        },
    )
}

/**
 * Group job summary:
 *   openFilled = jobs with a request (or plain) id
 *   claimed    = of those, jobs with a ride that is under way
 *   startAt    = epoch-ms of the EARLIEST job start, 0 if unknown
 */
fun parseGroupInfo(j: JSONObject): CarGroupInfo {
    // Normalise the job list across the alternative key shapes the endpoint may return.
    val jobs = j.optJSONArray("data")
        ?: j.optJSONArray("jobs")
        ?: j.optJSONArray("upcoming")
        ?: j.optJSONArray("trips")

    var count = 0
    var claimed = 0
    var earliest = 0L
    for (t in jobs.objects()) {
        // A job counts only when requestId, or failing that id, is non-empty; claimed and earliest
        // consider counted jobs only.
        if (t.str("requestId", t.str("id")).isEmpty()) continue
        count++
        val ride = t.str("rideStatus").uppercase(Locale.US)
        val slot = t.str("slotStatus").uppercase(Locale.US)
        val dispatched = ride == "ACCEPTED" || ride == "ARRIVED" || ride == "IN_PROGRESS"
        // Without a ride status, the slot status decides.
        val isClaimed = t.str("rideId").isNotEmpty() &&
            (dispatched || (ride.isEmpty() && (slot == "DISPATCHED" || slot == "ARRIVED" || slot == "IN_PROGRESS")))
        // A non-empty rideStatus outside the three dispatched values never counts as claimed,
        // whatever slotStatus says; an empty rideId never counts either.
        if (isClaimed) claimed++
        val startMs = try {
            val at = t.str("startsAt")
            if (at.isNotEmpty()) OffsetDateTime.parse(at).toInstant().toEpochMilli() else 0L
        } catch (e: Throwable) { 0L }
        // Zero stands for "no start seen yet", so unparsable or non-positive starts are skipped
        // and never become the minimum.
        if (startMs > 0 && (earliest == 0L || startMs < earliest)) earliest = startMs
    }
    return CarGroupInfo(count, earliest, claimed)
}

/**
 * A null place gives empty name and address and null coordinates; for each coordinate the first
 * non-null key wins.
 */
fun parsePlace(o: JSONObject?): Place =
    if (o == null) Place("", "", null, null)
    else Place(
        o.str("name"),
        o.str("address"),
        o.dbl("lat") ?: o.dbl("latitude"),
        o.dbl("lng") ?: o.dbl("lon") ?: o.dbl("longitude"),
    )

/**
 * Parse a dispatch request envelope into the offer card model.
 * The ride fields are read from the nested `ride` object when present, otherwise
 * from the top level of the item; offer metadata lives on `myOffer`.
 *
 * [expCutoffMs] is the clock reading that the offer's `expiresInSeconds` is added to;
 * it defaults to the local clock.
 */
fun parseRequest(item: JSONObject, expCutoffMs: Long = System.currentTimeMillis()): CarRequest? {
    // Without a nested ride object the item itself is the ride, so the fareChangedAt fallback then
    // reads the same object.
    val ride = item.optJSONObject("ride") ?: item
    val parsedRide = parseRide(ride)
    if (parsedRide.id.isEmpty()) return null
    // A missing expiresInSeconds gives expiresAtMs 0; otherwise the seconds are rounded to
    // milliseconds and added to expCutoffMs, e.g. 12.5 s with a cutoff of 1000000 gives 1012500.
    val expSecs = item.dbl("expiresInSeconds")
    if (expSecs != null && expSecs <= 0) return null // already expired → show nothing

    val offer = item.optJSONObject("myOffer")
    // offerPending needs a myOffer object; an empty status counts as pending.
    val offerStatus = (offer?.str("status") ?: "").uppercase(Locale.US)
    return CarRequest(
        ride = parsedRide,
        distanceToPickupKm = item.dbl("distanceToPickupKm") ?: 0.0,
        etaToPickupMin = item.dbl("etaToPickupMin") ?: 0.0,
        earning = item.dbl("estimatedEarning") ?: 0.0,
        repriced = item.bool("repriced") ?: false,
        // Fare-change marker; falls back to the ride object when the item lacks it.
        fareChangedAt = item.str("fareChangedAt").ifEmpty { ride.str("fareChangedAt") },
        declinedAt = item.str("declinedAt"),
        rejectedAt = item.str("rejectedAt"),
        rejectedBy = item.str("rejectedBy").uppercase(Locale.US),
        reOfferedAt = item.str("reOfferedAt"),
        pendingOffer = offer != null && (offerStatus == "PENDING" || offerStatus.isEmpty()),
        expiresAtMs = expSecs?.let { Math.round(it * 1000.0) + expCutoffMs } ?: 0L,
    )
}

fun parseRide(j: JSONObject): CarRide {
    // Example: finalFare 0, offeredFare 45 and estimatedFare 40 give a price of 45.
    val est = j.dbl("estimatedFare") ?: 0.0
    val offered = j.dbl("offeredFare") ?: 0.0
    val fin = j.dbl("finalFare")
    // A positive finalFare wins, then a positive offeredFare, else estimatedFare.
    val fare = if (fin != null && fin > 0) fin else if (offered > 0) offered else est; val details = j.optJSONObject("details")
    val kind = j.str("kind", "RIDE")
    val serviceKey = j.str("serviceKey")
    // kind and serviceKey are compared as given, without upper-casing.
    val isParcel = kind == "PARCEL" || serviceKey == "SHIPPING"
    // Proof of delivery fallback chain
    // (details.proofOfDelivery → details.proofPolicy → ride root). Parcel-only.
    val pod = ((details?.str("proofOfDelivery")?.ifEmpty { null }
        ?: details?.str("proofPolicy")?.ifEmpty { null }
        ?: j.str("proofOfDelivery")).uppercase(Locale.US))
    // Both flags are assigned exactly once on every branch below.
    val needsOtp: Boolean
    val needsPhoto: Boolean
    if (isParcel) {
        // pod is upper-cased, so the proof values match in any case.
        when (pod) {
            "OTP", "BOTH" -> { needsOtp = true; needsPhoto = pod == "BOTH" }
            "NONE", "PHOTO" -> { needsOtp = false; needsPhoto = pod == "PHOTO" }
            // Neither proof key set — fall back to the legacy recipientOtpRequired flag.
            else -> {
                // The root flag is read only when the details lookup yields null, so an explicit
                // details value, even false, wins.
                needsOtp = (details?.bool("recipientOtpRequired") ?: j.bool("recipientOtpRequired")) == true
                needsPhoto = false
            }
        }
    } else { needsOtp = false; needsPhoto = false }
    val passenger = j.optJSONObject("passenger")
    val passengerName = (passenger?.str("name") ?: "")
        .ifEmpty { passenger?.str("fullName") ?: "" }
        .ifEmpty { j.str("passengerName") }
    val passengerPhone = (passenger?.str("phone") ?: "").ifEmpty { j.str("passengerPhone") }
    return CarRide(
        j.str("id"),
        j.str("code"),
        kind,
        serviceKey,
        j.str("status").uppercase(Locale.US),
        parsePlace(j.optJSONObject("pickup")),
        parsePlace(j.optJSONObject("dropoff")),
        fare,
        j.str("currency", "EGP"),
        j.str("paymentMethod", "CASH").uppercase(Locale.US),
        passengerName,
        passengerPhone.trim(),
        passenger?.dbl("rating") ?: 0.0,
        (passenger?.dbl("ratingCount") ?: 0.0).toInt(),
        j.dbl("distanceKm") ?: 0.0,
        // Either key may carry the PIN flag; null when neither is present.
        j.bool("pinRequired") ?: j.bool("requirePin"),
        needsOtp,
        needsPhoto,
        j.str("fareChangedAt"),
        details?.optJSONObject("charter")?.str("requestId")?.isNotEmpty() == true,
        j.str("completedAt"),
        j.str("notes").trim(),
        j.optJSONArray("messages").objects().mapNotNull { m ->
            val t = m.str("text")
            // Messages without text are dropped; the sender is upper-cased.
            if (t.isEmpty()) null else CarMsg(m.str("id"), m.str("from").uppercase(Locale.US), t)
        },
    )
}

fun parseState(j: JSONObject): CarDriverState {
    // A missing today object leaves counts at zero and acceptanceRate at -1, keeping "unknown"
    // apart from a real 0; a missing dispatch object gives HYBRID, a required PIN and empty
    // phones.
    val today = j.optJSONObject("today")
    return CarDriverState(
        j.bool("online") ?: false,
        // Both `enabled` and `launchLive` must be true; absent → false.
        (j.bool("enabled") ?: false) && (j.bool("launchLive") ?: false),
        j.optJSONArray("serviceKeys").strings(),
        j.optJSONArray("eligibleServices").strings(),
        (today?.dbl("rides") ?: 0.0).toInt(),
        today?.dbl("earnings") ?: 0.0,
        today?.dbl("onlineMinutes") ?: 0.0,
        (today?.dbl("acceptanceRate") ?: -1.0).toInt(),
        // Unknown/odd modes fall back to HYBRID.
        when (val mode = (j.optJSONObject("dispatch")
            ?.str("dispatchMode", "HYBRID") ?: "").uppercase(Locale.US)) {
            "OFFERS", "FIXED" -> mode
            else -> "HYBRID"
        },
        // dispatch.requirePinToStart defaults to true — only an explicit false lifts it.
        j.optJSONObject("dispatch")
            ?.bool("requirePinToStart") ?: true,
        j.optJSONObject("activeRide")?.let { parseRide(it) },
        (j.optJSONObject("dispatch")?.str("supportPhone") ?: "").trim(),
        (j.optJSONObject("dispatch")?.str("sosPhone") ?: "").trim(),
    )
}
