/*
 * Shows the driver's wallet as a car pane, using the shared CarData.hub load. onShown requests a
 * load with false and 20,000L. buildTemplate returns a sign-in template unless auth is OK, returns
 * whatever pendingTemplate gives while that is non-null, and otherwise builds rows from the loaded
 * wallet. The retry and refresh actions and the companion helpers each call load(true, 0L, null)
 * and then invalidate, so the template is rebuilt.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template

class WalletScreen(carContext: CarContext) : LiveScreen(carContext) {

    override fun onShown() {
        CarData.hub.load(false, 20_000L, null)
    }

    override fun buildTemplate(): Template {
        // The first flag is true only for EXPIRED; any other non-OK state passes false.
        if (CarRepo.auth != CarRepo.Auth.OK) return signInTemplate(CarRepo.auth == CarRepo.Auth.EXPIRED, false)
        val title = cs(2131689835)
        val load = CarData.hub
        // A non-null result is returned at once, so the wallet below is read only after
        // pendingTemplate returned null.
        pendingTemplate(title, load) {
            load.load(true, 0L, null)
            invalidate()
        }?.let { return it }
        val wallet = load.data!!.wallet
        val limit = contentLimit(carContext, 4, 4)
        val rows = ArrayList<Row>()
        rows.add(
            Row.Builder()
                .setTitle(cs(2131689810, CarText.money(wallet.todayEarned)))
                .addText(cs(2131689814, wallet.completedToday))
                .build()
        )
        rows.add(Row.Builder().setTitle(cs(2131689833, CarText.money(wallet.pending))).build())
        rows.add(Row.Builder().setTitle(cs(2131689832, CarText.money(wallet.paid))).build())
        // The cash row is added only for an amount above zero; with zero the pane has three rows.
        if (wallet.cashToHandOver > 0.0) {
            rows.add(Row.Builder().setTitle(cs(2131689831, CarText.money(wallet.cashToHandOver))).build())
        }

        val pane = Pane.Builder()
        // take(limit) drops extra rows; with four rows and a limit of 3, the cash row is left out.
        rows.take(limit).forEach { pane.addRow(it) }
        pane.addAction(bigAction(carContext, cs(2131689566), CarPalette.brand, false) {
            screenManager.push(EarningsScreen(carContext))
        })

        return PaneTemplate.Builder(pane.build())
            .setTitle(title)
            .setHeaderAction(Action.BACK)
            .setActionStrip(refreshStrip {
                load.load(true, 0L, null)
                invalidate()
            })
            .build()
    }

    companion object {
        /**
         * Both helpers reload with force and a zero value, then return the result of invalidate.
         */
        @JvmStatic @JvmName("onLoadResult") internal fun onLoadResult(load: CarLoad<*>, s: WalletScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
        @JvmStatic @JvmName("onLoadRetry") internal fun onLoadRetry(load: CarLoad<*>, s: WalletScreen): Unit? { load.load(true, 0L, null); return s.invalidate() }
    }
}
