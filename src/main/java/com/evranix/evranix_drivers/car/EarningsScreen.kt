/*
 * Shows the driver's earnings for today and for the week from `CarRepo`, and requests a fresh load
 * each time the screen is shown. When neither period is available, it shows a loading template
 * during the load, or else an error message with a retry action. Otherwise it lists one row per
 * available period. A recent-rides section follows when any rows fit the content limit left after
 * the period rows. Both the retry action and the action strip call the same earnings load.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.SectionedItemList
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R

class EarningsScreen(ctx: CarContext) : LiveScreen(ctx) {

    override fun onShown() {
        CarRepo.loadEarnings(null)
    }

    override fun buildTemplate(): Template {
        if (CarRepo.auth != CarRepo.Auth.OK) {
            val e = CarRepo.auth == CarRepo.Auth.EXPIRED
            return signInTemplate(if (e) true else false, false)
        }

        val today = CarRepo.earningsToday
        val week = CarRepo.earningsWeek
        // The fallback applies only when both periods are null; one period alone is enough to
        // build the list.
        if (today == null && week == null) {
            if (CarRepo.earningsLoading) return loadingTemplate(cs(R.string.loading_earnings))
            val err = CarRepo.earningsError
            // An empty error string falls back to the generic could-not-load text.
            val msg: CharSequence = if (err.isNotEmpty()) err else cs(R.string.couldnt_load_earnings)
            return MessageTemplate.Builder(msg)
                .setTitle(cs(R.string.earnings_title))
                .setHeaderAction(Action.BACK)
                .addAction(
                    Action.Builder()
                        .setTitle(cs(R.string.car_retry))
                        .setOnClickListener { CarRepo.loadEarnings(null) }
                        .build()
                )
                .build()
        }

        val limit = contentLimit(carContext, 0, 6)
        val periods = ItemList.Builder()
        // Counts the period rows added, from 0 to 2, so that recent rides get only the space that
        // remains.
        var n = 0
        today?.let {
            periods.addItem(
                Row.Builder()
                    .setTitle(cs(R.string.credit_today, CarText.money(it.totals.net)))
                    .addText(cs(R.string.car_period_line, it.totals.rides, CarText.minutes(it.totals.onlineMinutes)))
                    .build()
            )
            n++
        }
        week?.let {
            periods.addItem(
                Row.Builder()
                    .setTitle(cs(R.string.credit_week, CarText.money(it.totals.net)))
                    .addText(cs(R.string.car_period_line, it.totals.rides, CarText.minutes(it.totals.onlineMinutes)))
                    .build()
            )
            n++
        }

        val list = ListTemplate.Builder()
            .setTitle(cs(R.string.earnings_title))
            .setHeaderAction(Action.BACK)

        // Today's list is used whenever `today` is non-null, even if that list is empty; the
        // week's rides are used only when `today` is null.
        val recent = today?.recent ?: week?.recent ?: emptyList()
        // The room left is clamped to 0–4: a limit of 6 with n = 2 gives 4, a limit of 3 gives 1,
        // and a limit of 1 gives 0.
        val recentLimit = kotlin.math.max(0, kotlin.math.min(4, limit - n))

        val recentList = recent.take(recentLimit)

        // With no recent rows the periods form a single unsectioned list; otherwise the periods
        // and the recent rides each get a titled section.
        if (recentList.isEmpty()) {
            list.setSingleList(periods.build())
        } else {
            list.addSectionedList(
                SectionedItemList.create(periods.build(), cs(R.string.period_section))
            )
            val b = ItemList.Builder()
            for (r in recentList) {
                val title = "${CarText.shorten(r.pickup, 24)} → ${CarText.shorten(r.dropoff, 24)}"
                // The price is followed by " · whenText" only when `whenText` is non-empty.
                val sub = "${CarText.money(r.price, r.currency)}${if (r.whenText.isNotEmpty()) " · ${r.whenText}" else ""}"
                b.addItem(
                    Row.Builder()
                        .setTitle(title)
                        .addText(sub)
                        .build()
                )
            }
            list.addSectionedList(
                SectionedItemList.create(b.build(), cs(R.string.recent_rides))
            )
        }

        // This strip action reloads earnings through the same call as retry.
        list.setActionStrip(
            ActionStrip.Builder()
                .addAction(
                    Action.Builder()
                        .setTitle(cs(R.string.trip_history))
                        .setOnClickListener { CarRepo.loadEarnings(null) }
                        .build()
                )
                .build()
        )
        return list.build()
    }

    companion object {
        /**
         * Both helpers run the identical earnings load.
         */
        @JvmStatic fun retryEarningsLoad() = CarRepo.loadEarnings(null)
        @JvmStatic fun retryEarningsLoadAlt() = CarRepo.loadEarnings(null)
    }
}
