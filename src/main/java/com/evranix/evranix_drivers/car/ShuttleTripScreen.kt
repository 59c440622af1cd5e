/*
 * Lists the reservations of one shuttle trip, taken from the shared CarData.hub load. Each row
 * shows the rider, seats, status, pickup and any cash still to collect. buildTemplate first defers
 * to the sign-in template, then to pendingTemplate, whose action forces a hub reload and rebuilds.
 * Only after that does it read hub.data and find the trip by tripId. onShown requests a non-forced
 * load with 20000 ms, and the refresh strip forces one.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R

/**
 * Roster of one shuttle trip. Tapping a rider that has a phone number
 * dials them.
 */
class ShuttleTripScreen(carContext: CarContext, private val tripId: String) : LiveScreen(carContext) {

    override fun buildTemplate(): Template {
        val repo = CarRepo
        if (repo.auth != CarRepo.Auth.OK) return signInTemplate(repo.auth == CarRepo.Auth.EXPIRED, false)
        val title = cs(R.string.c_m_shuttle)
        val hub = CarData.hub
        pendingTemplate(title, hub) { hub.load(true, 0L, null); invalidate() }?.let { return it }

        // This line is reached only after pendingTemplate has returned null.
        val trip = hub.data!!
            .trips.firstOrNull { it.id == tripId }
            ?: return goneTemplate(title, cs(R.string.c_st_gone))

        if (trip.resv.isEmpty()) {
            return emptyTemplate(trip.title.ifEmpty { title }, cs(R.string.c_st_empty))
        }

        // Waiting riders first, then those on board, then the rest.
        val ordered = trip.resv.sortedBy { r -> if (r.pending) 0 else if (r.boarded) 1 else 2 }
        val limit = contentLimit(carContext, 0, 6)
        // On overflow the last slot goes to a "more" row. With a limit of 6 and 9 riders, 5 riders
        // are shown plus a row for the other 4.
        val overflow = ordered.size > limit
        val rows = ordered.take(if (overflow) limit - 1 else limit)

        val g = ItemList.Builder()
        rows.forEach { r ->
            val seats = cs(R.string.c_st_seats, r.seats)
            val who = CarText.firstName(r.name).ifEmpty { cs(R.string.c_cp_passenger) }
            // Boarded outranks dropped off, which outranks no-show. Any other rider, pending
            // included, reads as waiting.
            val state = when {
                r.boarded -> cs(R.string.c_st_in_shuttle)
                r.droppedOff -> cs(R.string.c_st_dropped)
                r.noShow -> cs(R.string.c_st_no_show)
                else -> cs(R.string.c_st_waiting)
            }
            val row = Row.Builder()
                .setTitle("$who · $seats")
                .addText(listOfNotNull(
                    state,
                    if (r.pickup.isNotEmpty()) CarText.shorten(r.pickup, 26) else null,
                ).joinToString(" · "))
            // The cash line shows only for cash riders with a positive amount who have not been
            // dropped off yet.
            if (r.cash && r.toCollect > 0 && !r.droppedOff) {
                row.addText(cs(R.string.c_st_cash_line, CarText.money(r.toCollect)))
            }
            // Rows without a phone number get no click listener.
            if (r.phone.isNotEmpty()) {
                row.setOnClickListener { CarNav.dial(carContext, r.phone) }
            }
            g.addItem(row.build())
        }
        if (overflow) g.addItem(Row.Builder().setTitle(cs(R.string.c_st_more, ordered.size - rows.size)).build())

        return ListTemplate.Builder().setSingleList(g.build())
            .setTitle(CarText.shorten(trip.title.ifEmpty { title }, 28))
            .setHeaderAction(Action.BACK)
            .setActionStrip(refreshStrip { hub.load(true, 0L, null); invalidate() })
            .build()
    }

    /**
     * Not forced, with 20000 ms passed to the load, so showing the screen again does not always
     * refetch.
     */
    override fun onShown() {
        // Refresh the hub when the screen comes up.
        CarData.hub.load(false, 20000L, null)
    }

    companion object {
        /**
         * Each of the two helpers forces a hub reload and then rebuilds the given screen;
         * openReservation dials the rider's phone.
         */
        @JvmStatic @JvmName("onLoadResult") internal fun onLoadResult(load: CarLoad<*>, s: ShuttleTripScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
        @JvmStatic @JvmName("onLoadRetry") internal fun onLoadRetry(load: CarLoad<*>, s: ShuttleTripScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
        @JvmStatic fun openReservation(s: ShuttleTripScreen, r: CarResv) { CarNav.dial(s.carContext, r.phone) }
    }
}
