/*
 * Shows one charter trip as a car pane and sends the next step that the server chose.
 * buildTemplate checks sign-in first, then the per-request detail load through pendingTemplate,
 * then busyText. Only after those checks does it combine the detail with the matching job from the
 * shared charters list. go posts detail.next under a key made of the request and the step, and
 * keeps the screen busy until the reply, a reload of both loads and refreshNow have finished. The
 * error field carries failures from go into the next buildTemplate pass.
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

/**
 * مرحلة واحدة من رحلة عقد يومي.
 * الخطوة التالية وسبب المنع يأتيان من الخادم (next / blocked).
 *
 * كل حركة تُرسَل بمفتاح (ch:requestId:STEP).
 */
class CharterJobScreen(carContext: CarContext, private val requestId: String) : LiveScreen(carContext) {

    /**
     * Last failure text, shown as the first row; go sets it and only a successful post clears it.
     */
    private var error: String? = null

    override fun onShown() {
        // Showing the screen passes false and 15_000L, while the retry paths below force a load
        // with true and 0L.
        CarData.charterDetail(requestId).load(false, 15_000L, null)
    }

    override fun buildTemplate(): Template {
        if (CarRepo.auth != CarRepo.Auth.OK) return signInTemplate(CarRepo.auth == CarRepo.Auth.EXPIRED, false)
        val title = cs(R.string.scr_charter_job)
        val source = CarData.charterDetail(requestId)
        // A non-null result from pendingTemplate is shown instead of the trip; its retry forces a
        // reload and re-renders.
        pendingTemplate(title, source) { source.load(true, 0L, null); invalidate() }?.let { return it }
        if (busyText != null) return busyPane(title, false)

        // The non-null assertion relies on the pendingTemplate check above having passed.
        val detail = source.data!!
        // Null when the charters list is not loaded or lacks this requestId; then only detail
        // fields are shown.
        val job = job()

        // Rows are added in priority order (error, trip, facts, hint), so take(limit) drops the
        // hint first when space runs out.
        val limit = contentLimit(carContext, 4, 4)
        val rows = ArrayList<Row>()

        error?.let { msg -> rows += Row.Builder().setTitle(msg).build() }

        // معلومات الرحلة الظاهرة.
        run {
            // Falls back from job title to detail.code, and with no job from detail.code to the
            // screen title.
            val shownTitle = job?.title?.ifEmpty { detail.code } ?: detail.code.ifEmpty { title }
            val row = Row.Builder().setTitle(shownTitle)
            job?.let { j ->
                val when_ = whenText(j.startsAtMs)
                if (when_.isNotEmpty()) row.addText(when_)
                row.addText("${CarText.shorten(j.pickup.title(), 24)} → ${CarText.shorten(j.dropoff.title(), 24)}")
            }
            rows += row.build()

            val facts = ArrayList<String>()
            if (detail.vehicle.isNotEmpty()) facts += detail.vehicle
            job?.let { j ->
                if (j.pax > 0) facts += cs(R.string.car_words_pax, j.pax)
                if (j.payout > 0.0) facts += CarText.money(j.payout)
            }
            detail.cashDue?.let { if (it > 0.0) facts += cs(R.string.scr_cash_due, CarText.money(it)) }
            // For example, vehicle, pax and payout become one line such as "vehicle · 3 pax ·
            // amount".
            if (facts.isNotEmpty()) rows += Row.Builder().setTitle(facts.joinToString(" · ")).build()
        }

        nextHint(detail)?.let { rows += Row.Builder().setTitle(it).build() }

        val pane = Pane.Builder()
        rows.take(limit).forEach { pane.addRow(it) }

        // الإجراء الوحيد المسموح للخطوة التالية.
        stepTitle(detail)?.let { t ->
            pane.addAction(bigAction(carContext, t, CarPalette.ok, true) { go(detail) })
        }

        // زرّ ملاحة إلى مكان الخطوة التالية.
        val nextPlace = when {
            // Once the slot is in progress or the next step is COMPLETE, maps points at the
            // dropoff; otherwise at the pickup.
            detail.slotStatus == "IN_PROGRESS" || detail.next == "COMPLETE" -> job?.dropoff
            else -> job?.pickup
        }
        nextPlace?.let { place ->
            if (place.hasPoint || place.name.isNotBlank() || place.address.isNotBlank()) {
                pane.addAction(bigAction(carContext, cs(R.string.car_open_in_maps), CarPalette.brand, false) {
                    CarNav.navigate(carContext, place, place.title())
                })
            }
        }

        val strip = ActionStrip.Builder()
        // The contact phone falls back to the ops phone; the call strip is attached only if one is
        // present.
        val phone = detail.contactPhone.ifEmpty { detail.opsPhone }
        if (phone.isNotEmpty()) {
            strip.addAction(
                Action.Builder().setTitle(cs(R.string.car_call)).setIcon(carIcon(carContext, R.drawable.cp_action_call))
                    .setOnClickListener { CarNav.dial(carContext, phone) }.build(),
            )
        }

        val template = PaneTemplate.Builder(pane.build()).setTitle(title).setHeaderAction(Action.BACK)
        if (phone.isNotEmpty()) template.setActionStrip(strip.build())
        return template.build()
    }

    /**
     * Linear search of the cached charters list; returns null while that list has no data.
     */
    private fun job(): CarCharterJob? = CarData.charters.data?.find { it.requestId == requestId }

    /**
     * Unknown or empty next codes give null, so no step button is added.
     */
    private fun stepTitle(detail: CarCharterDetail): String? = when (detail.next) {
        "EN_ROUTE" -> cs(R.string.stage_en_route)
        "ARRIVED" -> cs(R.string.stage_arrived)
        "START" -> cs(R.string.rr_action_board)
        "COMPLETE" -> cs(R.string.rr_action_end)
        else -> null
    }

    /**
     * A blocked reason is shown only when next is empty; for example, blocked "LATE_X" reads as
     * "late x" in the generic message.
     */
    private fun nextHint(detail: CarCharterDetail): String? = when {
        detail.next.isEmpty() && detail.blocked.isNotEmpty() -> when (detail.blocked) {
            "TOO_EARLY" -> cs(R.string.scr_too_early)
            "NOT_RELEASED", "NOT_CONFIRMED" -> cs(R.string.scr_not_released)
            "DONE", "FINISHED" -> cs(R.string.scr_already_done)
            else -> cs(R.string.scr_step_blocked, detail.blocked.lowercase().replace('_', ' '))
        }
        detail.next == "START" && detail.needsPin -> cs(R.string.scr_board_pin_required)
        detail.next.isEmpty() -> cs(R.string.car_nothing_more)
        else -> null
    }

    private fun go(detail: CarCharterDetail) {
        // A boarding step that needs a PIN is not sent from here; the screen only shows the PIN
        // message.
        if (detail.next == "START" && detail.needsPin) {
            error = cs(R.string.scr_board_pin_required); invalidate(); return
        }
        setBusy(cs(R.string.gates_sending))
        val body = JSONObject().put("action", detail.next)
        if (detail.slotId.isNotEmpty()) body.put("slotId", detail.slotId)
        // The last location fix is attached only when CarRepo has one.
        CarRepo.lastFix()?.let { body.put("lat", it.latitude).put("lng", it.longitude) }

        // المفتاح يتضمن الخطوة.
        CarRepo.call(
            "ch:$requestId:${detail.next}",
            "POST",
            "/driver/charters/${Uri.encode(requestId)}/status",
            body,
        ) { res ->
            if (!alive()) return@call
            // Busy is cleared on every branch, on success only after refreshNow's callback, so the
            // step button stays hidden meanwhile.
            when {
                res.ok -> {
                    error = null
                    CarData.charters.load(true, 0L, null)
                    // إعادة جلب التفاصيل بعد قبول الخادم ثم تحديث الحالة.
                    CarData.charterDetail(requestId).load(true, 0L) { CarRepo.refreshNow { setBusy(null) } }
                }
                // Unauthorized and duplicate replies clear busy without setting an error message.
                res.unauthorized || res.duplicate -> setBusy(null)
                else -> {
                    // PIN problems get the same fixed message as the local check; other failures
                    // use CarApi.explain.
                    error = if (CarApi.isPinProblem(res)) cs(R.string.scr_board_pin_required)
                    else CarApi.explain(res)
                    setBusy(null)
                }
            }
        }
    }

    companion object {
        @JvmStatic fun dial(s: CharterJobScreen, phone: String) { CarNav.dial(s.carContext, phone) }
    }
}
