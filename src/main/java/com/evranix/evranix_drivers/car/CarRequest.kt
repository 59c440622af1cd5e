package com.evranix.evranix_drivers.car

/** A pending ride request as shown on the head unit. Immutable snapshot. */
class CarRequest(
  val ride: CarRide,
  val distanceToPickupKm: Double,
  val etaToPickupMin: Double,
  val earning: Double,
  val repriced: Boolean,
  val fareChangedAt: String,
  val declinedAt: String,
  val rejectedAt: String,
  val rejectedBy: String,
  val reOfferedAt: String,
  val pendingOffer: Boolean,
  val expiresAtMs: Long,
) {
  val id: String get() = ride.id

  /** Per-fare-revision key. */
  val key: String get() = if (fareChangedAt.isEmpty()) id else "$id@$fareChangedAt"

  val isDeclined: Boolean get() = declinedAt.isNotEmpty()
  /**
   * A declined request also counts as rejected.
   */
  fun isRejected(): Boolean = declinedAt.isNotEmpty() || rejectedAt.isNotEmpty()

  /**
   * Rounds up, so 1500 ms left gives 2; -1 means no expiry.
   */
  fun secondsLeft(nowMs: Long = System.currentTimeMillis()): Long =
    if (expiresAtMs <= 0) -1L else maxOf(0L, (expiresAtMs - nowMs + 999) / 1000)

  fun isExpired(nowMs: Long = System.currentTimeMillis()): Boolean =
    expiresAtMs > 0 && expiresAtMs <= nowMs

  /** Change signature over the ride and request fields (expiry excluded). */
  fun sig(): String =
    "${ride.sig()}|$distanceToPickupKm|$etaToPickupMin|$earning|$repriced|$fareChangedAt|$declinedAt|$rejectedAt|$rejectedBy|$reOfferedAt|$pendingOffer"
}
