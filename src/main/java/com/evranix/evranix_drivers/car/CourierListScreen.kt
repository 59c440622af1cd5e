/*
 * Lists the driver's open courier tasks from the shared couriers load, one browsable row per task.
 * It checks sign-in and load state first, keeps only open entries, caps them with contentLimit and
 * pushes CourierTaskScreen with the task id when a row is tapped. Refresh and retry both force a
 * reload and invalidate.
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
 * طلبات المندوب المفتوحة فقط.
 */
class CourierListScreen(carContext: CarContext) : LiveScreen(carContext) {

    override fun onShown() {
        // Showing the list passes false and 20_000L; refresh and retry pass true and 0L.
        CarData.couriers.load(false, 20_000L, null)
    }

    override fun buildTemplate(): Template {
        if (CarRepo.auth != CarRepo.Auth.OK) return signInTemplate(CarRepo.auth == CarRepo.Auth.EXPIRED, false)
        val title = cs(R.string.car_menu_couriers)
        val couriers = CarData.couriers
        pendingTemplate(title, couriers) { couriers.load(true, 0L, null); invalidate() }?.let { return it }
        // Closed tasks are dropped before the limit, so an empty result shows the empty template
        // even when the data holds closed tasks.
        val open = couriers.data!!.filter { it.open }
        if (open.isEmpty()) return emptyTemplate(title, cs(R.string.car_empty_couriers))

        val limit = contentLimit(carContext, 0, 6)
        val list = ItemList.Builder()
        open.take(limit).forEach { c ->
            val row = Row.Builder().setTitle(if (c.isPickup) cs(R.string.rr_pointA) else cs(R.string.rr_pointB))
            // An empty address shows the no-address text; longer addresses are shortened to 50
            // characters.
            row.addText(CarText.shorten(c.address.ifEmpty { cs(R.string.no_address) }, 50))
            if (c.fee > 0.0) row.addText(cs(R.string.courier_fee_line, CarText.money(c.fee)))
            row.setBrowsable(true).setOnClickListener { screenManager.push(CourierTaskScreen(carContext, c.id)) }
            list.addItem(row.build())
        }

        return ListTemplate.Builder().setSingleList(list.build()).setTitle(title)
            .setHeaderAction(Action.BACK).setActionStrip(refreshStrip { couriers.load(true, 0L, null); invalidate() })
            .build()
    }

    companion object {
        /**
         * Forces a reload of the given load and returns the result of invalidate.
         */
        @JvmStatic @JvmName("reloadCouriers") internal fun reloadCouriers(load: CarLoad<*>, s: CourierListScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
        @JvmStatic @JvmName("refreshCouriers") internal fun refreshCouriers(load: CarLoad<*>, s: CourierListScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
        @JvmStatic fun openTask(s: CourierListScreen, c: CarCourier) = s.screenManager.push(CourierTaskScreen(s.carContext, c.id))
    }
}
