/*
 * Renders one courier pickup or drop-off task, which it finds by `taskId` in the cached courier
 * list each time the template is built. The template falls back in this order: sign-in when auth
 * is not OK, a gone message when the task has left the list, and a busy pane while `busyText` is
 * set. Otherwise it shows the task's rows capped by `contentLimit`, a start action for ASSIGNED or
 * RELEASED tasks, a navigate action, and a call strip when a phone number exists. Starting a task
 * sets busy, posts to the start endpoint, and after success reloads the couriers before clearing
 * busy.
 */
package com.evranix.evranix_drivers.car

import android.net.Uri
import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R
import org.json.JSONObject

class CourierTaskScreen(ctx: CarContext, private val taskId: String) : LiveScreen(ctx) {

    /**
     * Holds the message from the last failed start and is shown as the first row; a successful
     * start sets it back to null.
     */
    private var error: String? = null

    /**
     * Returns null both when the courier list has not loaded and when no entry has this id.
     */
    private fun task(): CarCourier? {
        return CarData.couriers.data?.find { it.id == taskId }
    }

    override fun buildTemplate(): Template {
        if (CarRepo.auth != CarRepo.Auth.OK) {
            val e = CarRepo.auth == CarRepo.Auth.EXPIRED
            // EXPIRED passes true as the first argument; any other non-OK state passes false.
            return signInTemplate(if (e) true else false, false)
        }
        val t = task() ?: return goneTemplate(cs(R.string.car_gone_task), cs(R.string.car_gone_task_msg))

        val title = if (t.isPickup) cs(R.string.car_screen_pickup) else cs(R.string.car_screen_dropoff)

        val busy = busyText
        if (busy != null) {
            return busyPane(title, false)
        }

        // Rows past `lim` are dropped from the end, so the error and address rows outrank the
        // detail row and the EN_ROUTE hint.
        val lim = contentLimit(carContext, 4, 4)
        val rows = mutableListOf<Row>()
        error?.let { rows.add(Row.Builder().setTitle(it).build()) }
        rows.add(
            Row.Builder()
                .setTitle(CarText.shorten(t.address.ifEmpty { cs(R.string.car_no_addr) }, 60))
                .build()
        )

        val detail = mutableListOf<String>()
        // Contact and fee share one row joined by " · "; a fee of zero or less is left out, and
        // the row is skipped if both parts are absent.
        if (t.contact.isNotEmpty()) detail.add(CarText.firstName(t.contact))
        if (t.fee > 0) detail.add(cs(R.string.car_fee_prefix, CarText.money(t.fee)))
        if (detail.isNotEmpty()) {
            rows.add(Row.Builder().setTitle(detail.joinToString(" · ")).build())
        }
        if (t.status == "EN_ROUTE") {
            rows.add(Row.Builder().setTitle(cs(R.string.delivered_hint)).build())
        }

        val pane = Pane.Builder()
        for (r in rows.take(lim)) {
            pane.addRow(r)
        }

        // Start is offered only in these two states, as the primary action.
        if (t.status == "ASSIGNED" || t.status == "RELEASED") {
            pane.addAction(
                bigAction(carContext, cs(R.string.car_task_start), CarPalette.ok, primary = true) {
                    start(t)
                }
            )
        }

        pane.addAction(
            bigAction(
                carContext,
                cs(R.string.navigate),
                CarPalette.brand,
                primary = false
            ) {
                // An empty address falls back to the same placeholder text shown in the address
                // row.
                CarNav.navigate(carContext, t.place, t.address.ifEmpty { cs(R.string.car_no_addr) })
            }
        )

        val b = PaneTemplate.Builder(pane.build())
            .setTitle(title)
            .setHeaderAction(Action.BACK)

        if (t.phone.isNotEmpty()) {
            b.setActionStrip(
                ActionStrip.Builder()
                    .addAction(
                        Action.Builder()
                            .setTitle(cs(R.string.car_screen_call))
                            .setIcon(carIcon(carContext, R.drawable.ic_call))
                            .setOnClickListener { CarNav.dial(carContext, t.phone) }
                            .build()
                    )
                    .build()
            )
        }
        return b.build()
    }

    private fun start(t: CarCourier) {
        // The busy pane replaces the actions until `setBusy(null)`, which every callback branch
        // calls except the early return when the screen is no longer alive.
        setBusy(cs(R.string.car_busy_sending))
        CarRepo.call(
            "cg:start:${t.id}",
            "POST",
            "/cargo/driver/tasks/${Uri.encode(t.id)}/start",
            JSONObject(),
            cb = {
                if (!alive()) return@call
                if (it.ok) {
                    error = null
                    // Busy stays set until the forced courier reload finishes, so the next build
                    // reads the task's refreshed status.
                    CarData.couriers.load(true, 0L) { setBusy(null) }
                } else if (it.unauthorized || it.duplicate) {
                    setBusy(null)
                } else {
                    error = CarApi.explain(it)
                    setBusy(null)
                }
            }
        )
    }
    companion object {
        /**
         * Static wrappers that run the same start, navigate and dial paths as the on-screen
         * actions.
         */
        @JvmStatic fun startTask(s: CourierTaskScreen, t: CarCourier): Unit? = s.start(t)
        @JvmStatic fun navigateToPlace(s: CourierTaskScreen, t: CarCourier): Unit? =
            CarNav.navigate(s.carContext, t.place, t.address.ifEmpty { cs(R.string.car_no_addr) })
        @JvmStatic fun dialPhone(s: CourierTaskScreen, t: CarCourier) { CarNav.dial(s.carContext, t.phone) }
    }
}
