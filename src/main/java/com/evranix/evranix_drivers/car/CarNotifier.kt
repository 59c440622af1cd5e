/*
 * Posts the app's phone notifications for ride requests, passenger messages, the end of a break
 * and action results, each extended with a CarAppExtender so it also shows on the car head unit.
 * Every posting path first runs ensureChannel, so all of them share one high-importance channel on
 * API 26+. Taps go through CarPendingIntent as ACTION_VIEW deep links to EvraNixCarAppService, and
 * request notifications may also carry Accept and Decline broadcasts to CarActionReceiver with the
 * ride id attached. Each kind posts under its own fixed id, so a new one replaces the previous one
 * of that kind. Failures are caught, and only newRequest records them.
 */
package com.evranix.evranix_drivers.car

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.car.app.notification.CarAppExtender
import androidx.car.app.notification.CarPendingIntent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evranix.evranix_drivers.R

/** Notifications for head-unit requests / messages / notices. Deep-links open the
 *  matching screen on the head unit. */
object CarNotifier {
  private const val NOTIFICATION_ID = 7301
  private const val RESULT_ID = 7302
  private const val MESSAGE_ID = 7303
  private const val BREAK_ID = 7304
  /**
   * Once the channel exists, ensureChannel leaves it alone, so changes to the settings below reach
   * devices only through a new channel id.
   */
  const val CHANNEL_ID = "evranix_car_requests_v2"

  const val ACTION_ACCEPT = "com.evranix.driversss.car.ACCEPT"
  const val ACTION_DECLINE = "com.evranix.driversss.car.DECLINE"
  const val EXTRA_RIDE = "rideId"

  /** Whether the app may post notifications at all. */
  fun allowed(ctx: Context): Boolean = try {
    // Any exception is reported as not allowed.
    NotificationManagerCompat.from(ctx).areNotificationsEnabled()
  } catch (_: Throwable) { false }

  /** True when the channel has been blocked at system level (importance == NONE). */
  fun channelBlocked(ctx: Context): Boolean = try {
    // Channels exist only from API 26, so earlier versions count as not blocked, and so does a
    // channel that has not been created yet.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val ch = nm.getNotificationChannel(CHANNEL_ID)
      ch != null && ch.importance == NotificationManager.IMPORTANCE_NONE
    } else false
  } catch (_: Throwable) { false }

  private fun ensureChannel(ctx: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      if (nm.getNotificationChannel(CHANNEL_ID) == null) {
        val channel = NotificationChannel(CHANNEL_ID, CarText.s(R.string.car_notification_channel),
            NotificationManager.IMPORTANCE_HIGH)
        channel.enableVibration(true)
        channel.enableLights(true)
        channel.setShowBadge(true)
        nm.createNotificationChannel(channel)
      }
    }
  }

  private fun openIntent(ctx: Context, rideId: String): PendingIntent {
    val deep = Intent(Intent.ACTION_VIEW)
      .setComponent(ComponentName(ctx, EvraNixCarAppService::class.java))
      .setData(Uri.parse("evranix://car/request/$rideId"))
    return CarPendingIntent.getCarApp(ctx, NOTIFICATION_ID, deep, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
  }

  internal fun buildRequest(ctx: Context, req: CarRequest, pending: Int): Notification {
    ensureChannel(ctx)
    val open = openIntent(ctx, req.id)
    // A count above one wins over the repriced flag, so pending 3 with a repriced request still
    // shows the pending-count title with 3.
    val title = when {
      pending > 1 -> CarText.s(R.string.car_notif_pending_n, pending)
      req.repriced -> CarText.s(R.string.car_notif_repriced_title)
      else -> CarText.s(R.string.car_notif_new_request)
    }
    // The body joins price, the pickup title passed to CarText.shorten with 40, and the pickup
    // distance, separated by middle dots.
    val text = "${CarText.money(req.ride.price, req.ride.currency)} · ${CarText.shorten(req.ride.pickup.title(), 40)} · ${CarText.km(req.distanceToPickupKm)}"
    val builder = CarAppExtender.Builder()
      .setContentTitle(title).setContentText(text)
      .setSmallIcon(R.drawable.car_notif_stat)
      .setImportance(NotificationManagerCompat.IMPORTANCE_HIGH)
      .setContentIntent(open)
    // Accept / Decline only for a single direct request outside OFFERS dispatch.
    val canOffer = pending == 1 && !req.pendingOffer && CarRepo.dispatchMode != "OFFERS"
    // Accept and Decline differ in action and request code, so they stay separate pending intents.
    // FLAG_UPDATE_CURRENT replaces the ride id extra on a reused one with the latest request's id.
    if (canOffer) {
      builder.addAction(R.drawable.car_ic_accept, CarText.s(R.string.car_accept),
        actionIntent(ctx, ACTION_ACCEPT, req.id, 1))
      builder.addAction(R.drawable.car_ic_decline, CarText.s(R.string.car_decline),
        actionIntent(ctx, ACTION_DECLINE, req.id, 2))
    }
    // On API 26+ the alert level comes from the channel, and PRIORITY_HIGH covers older versions.
    // With an expiry set, the timeout is the time left but at least 5000 ms, so expiry in 2 s
    // gives 5000 and in 30 s gives 30000. With no expiry it is 60000.
    val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
      .setSmallIcon(R.drawable.car_notif_stat)
      .setContentTitle(title).setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setCategory(NotificationCompat.CATEGORY_MESSAGE)
      .setAutoCancel(true).setOnlyAlertOnce(false)
      .setContentIntent(open)
      .setTimeoutAfter(if (req.expiresAtMs > 0) maxOf(5000L, req.expiresAtMs - System.currentTimeMillis()) else 60000L)
    // Extending writes the car-side content into the compat builder, so it has to run before
    // notif.build().
    builder.build().extend(notif)
    return notif.build()
  }

  /**
   * With alerts off, nothing is posted. On failure, the exception's class name and the first 60
   * characters of its message go to CarStore.noteError, and a failure there is ignored as well.
   */
  fun newRequest(ctx: Context, req: CarRequest, pending: Int) {
    if (!CarStore.prefs.alerts) return
    try {
      NotificationManagerCompat.from(ctx).notify(NOTIFICATION_ID, buildRequest(ctx, req, pending))
    } catch (t: Throwable) {
      try { CarStore.noteError(ctx, "CarNotifier: ${t.javaClass.simpleName} ${(t.message ?: "").take(60)}") }
      catch (_: Throwable) {}
    }
  }

  private fun actionIntent(ctx: Context, action: String, rideId: String, code: Int): PendingIntent {
    val i = Intent(action).setClass(ctx, CarActionReceiver::class.java).putExtra(EXTRA_RIDE, rideId)
    return PendingIntent.getBroadcast(ctx, code, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
  }

  fun clear(ctx: Context) {
    // The result notice is not cancelled here and lapses on its own 8-second timeout.
    try { NotificationManagerCompat.from(ctx).cancel(NOTIFICATION_ID); NotificationManagerCompat.from(ctx).cancel(MESSAGE_ID); NotificationManagerCompat.from(ctx).cancel(BREAK_ID) }
    catch (_: Throwable) {}
  }

  private fun simple(ctx: Context, id: Int, title: String, text: String, deepLink: String, timeoutMs: Long) {
    try {
      ensureChannel(ctx)
      // Unlike openIntent, the request code is the notification id, so message and break deep
      // links get separate codes. Any failure is dropped silently.
      val open = openUri(ctx, deepLink, id)
      val builder = CarAppExtender.Builder().setContentTitle(title).setContentText(text)
        .setSmallIcon(R.drawable.car_notif_stat).setImportance(NotificationManagerCompat.IMPORTANCE_HIGH).setContentIntent(open)
      val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
        .setSmallIcon(R.drawable.car_notif_stat).setContentTitle(title).setContentText(text)
        .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_MESSAGE)
        .setAutoCancel(true).setContentIntent(open).setTimeoutAfter(timeoutMs)
      builder.build().extend(notif)
      NotificationManagerCompat.from(ctx).notify(id, notif.build())
    } catch (_: Throwable) {}
  }

  /** Passenger message received — alert with a balloon + deep-link to Messages. */
  fun passengerMessage(ctx: Context, text: String) {
    if (!CarStore.prefs.alerts) return
    simple(ctx, MESSAGE_ID, CarText.s(R.string.car_notif_message_title), text, "evranix://car/messages", 60000L)
  }

  /** Break ended — alert that the driver is active again (tap → Home). */
  fun breakOver(ctx: Context) {
    if (!CarStore.prefs.alerts) return
    simple(ctx, BREAK_ID, CarText.s(R.string.car_notif_break_over_title), CarText.s(R.string.car_notif_break_over_text), "evranix://car/home", 5 * 60_000L)
  }

  /** One-shot result notice (accepted / taken / removed / failed). */
  fun result(ctx: Context, title: String, text: String) {
    // Unlike the other notices, this one ignores the alerts preference, has no tap intent, uses
    // default importance on the car side and times out after 8 s. The fixed RESULT_ID makes each
    // result replace the last.
    try {
      ensureChannel(ctx)
      val builder = CarAppExtender.Builder().setContentTitle(title).setContentText(text)
        .setSmallIcon(R.drawable.car_notif_stat).setImportance(NotificationManagerCompat.IMPORTANCE_DEFAULT)
      val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
        .setSmallIcon(R.drawable.car_notif_stat).setContentTitle(title).setContentText(text)
        .setAutoCancel(true).setTimeoutAfter(8000L)
      builder.build().extend(notif)
      NotificationManagerCompat.from(ctx).notify(RESULT_ID, notif.build())
    } catch (_: Throwable) {}
  }

  private fun openUri(ctx: Context, uri: String, code: Int): PendingIntent {
    val deep = Intent(Intent.ACTION_VIEW)
      .setComponent(ComponentName(ctx, EvraNixCarAppService::class.java))
      .setData(Uri.parse(uri))
    return CarPendingIntent.getCarApp(ctx, code, deep, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
  }
}
