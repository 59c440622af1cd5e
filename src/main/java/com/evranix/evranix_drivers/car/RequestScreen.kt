/*
 * Shows one ride request from CarRepo as a pane and sends accept, decline or withdraw-offer
 * actions for it. buildTemplate runs again on each invalidate. It checks sign-in, busy and loading
 * states before it looks the request up by rideId, so a refresh that drops the request swaps the
 * pane for the gone template. Each action sets a busy text and calls CarRepo.rideAction. On
 * success it waits for CarRepo.refreshNow before clearing the busy text and leaving the screen; on
 * failure it clears the busy text and calls fail. Between onShown and onHidden a ticker rebuilds
 * the pane every two seconds, so the countdown and the expiry check stay current.
 */
package com.evranix.evranix_drivers.car

import android.os.Handler
import android.os.Looper
import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.lifecycle.Lifecycle
import com.evranix.evranix_drivers.R
import com.evranix.evranix_drivers.car.CarRequestScreensKt.priceUpdatedText

/**
 * Single request details + Accept / Decline. [rideId] points at a request
 * in the feed; in offers mode the primary action opens the price editor
 * instead of accepting.
 *
 * A rejected request ([CarRequest.isRejected]) stays on screen even once
 * expired so the driver sees the outcome; it offers no Decline action.
 */
class RequestScreen(
    carContext: CarContext,
    private val rideId: String,
    private val incoming: Boolean,
) : LiveScreen(carContext) {

    /**
     * Bound to the main looper, so the ticker's invalidate runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            // Stops rescheduling once the screen is dead or below STARTED. Only onShown posts the
            // ticker again after that.
            if (!alive() || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            invalidate()
            // Re-posts itself, giving one rebuild every 2000 ms so secondsLeft and isExpired are
            // read again.
            handler.postDelayed(this, 2000)
        }
    }

    val requestId: String
        get() = rideId

    override fun buildTemplate(): Template {
        val repo = CarRepo
        // The order matters: an auth problem outranks an action in flight, and both outrank the
        // first load.
        if (repo.auth != CarRepo.Auth.OK) return signInTemplate(repo.auth == CarRepo.Auth.EXPIRED, false)
        // While accept, decline or withdrawOffer has set a busy text, the pane shows that text
        // instead of the request.
        if (busyText != null) return busyPane(cs(R.string.c_cp_request), false)
        if (!repo.loaded) return loadingTemplate(cs(R.string.c_cp_loading))

        val request = repo.findRequest(rideId)
        // Expired requests are gone. A rejected request is the exception:
        // the driver still sees the outcome of a request he held.
        if (request == null || (request.isExpired() && !request.isRejected())) {
            return goneTemplate(cs(R.string.c_cp_request), cs(R.string.c_cp_request_gone))
        }

        val ride = request.ride
        // Four rows are built below (price, pickup, dropoff, passenger), and take(limit) keeps the
        // first ones. A limit of 3 would drop the passenger row.
        val limit = contentLimit(carContext, 4, 4)
        val sections = ArrayList<Row>()

        val pay = if (ride.isCash) cs(R.string.c_cp_cash) else cs(R.string.c_cp_digital)
        val priceRow = Row.Builder()
            .setTitle("${CarText.money(ride.price, ride.currency)} · ${CarText.serviceLabel(ride.serviceKey, ride.kind)}")
        // The earning prefix only appears when it is positive. With an earning of 0.0 the text is
        // just the cash or digital label.
        priceRow.addText(
            if (request.earning > 0.0) "${cs(R.string.c_cp_earning_prefix, CarText.money(request.earning, ride.currency))} · $pay" else pay,
        )
        if (request.repriced) priceRow.addText(priceUpdatedText(request))
        sections += priceRow.build()

        // Pickup distance and ETA, then the trip length.
        val km = "${cs(R.string.c_cp_pickup)} · ${CarText.km(request.distanceToPickupKm)}"
        // The ETA is appended only when it is positive. With etaToPickupMin 0 the title is just
        // the pickup label and the km.
        val pickupTitle = if (request.etaToPickupMin > 0) {
            "$km · ${CarText.minutes(request.etaToPickupMin)}"
        } else km
        sections += Row.Builder().setTitle(pickupTitle).addText(CarText.shorten(ride.pickup.title(), 60)).build()
        // A trip length of zero or less leaves the dropoff title without a distance.
        val tripKm = if (ride.distanceKm > 0) " · ${CarText.km(ride.distanceKm)}" else ""
        sections += Row.Builder()
            .setTitle("${cs(R.string.c_cp_dropoff)}$tripKm")
            .addText(CarText.shorten(ride.dropoff.title(), 60))
            .build()

        val left = request.secondsLeft()
        val youAre = CarText.rating(ride.passengerRating, ride.passengerRatingCount).let { r ->
            val name = if (ride.passengerName.isNotBlank()) ride.firstName else cs(R.string.c_cp_passenger)
            if (r.isEmpty()) name else "$name · $r"
        }
        val passengerRow = Row.Builder().setTitle(youAre)
        // A pending offer outranks the rejection text, which outranks the countdown. A negative
        // secondsLeft adds no text.
        when {
            request.pendingOffer -> passengerRow.addText(cs(R.string.c_cp_awaiting_passenger))
            request.isRejected() -> passengerRow.addText(
                if (request.rejectedBy == "PASSENGER") cs(R.string.c_cp_refused_passenger)
                else cs(R.string.c_cp_rejected),
            )
            left >= 0 -> passengerRow.addText(cs(R.string.c_cp_expires_in, CarText.seconds(left)))
        }
        sections += passengerRow.build()

        val pane = Pane.Builder()
        sections.take(limit).forEach { pane.addRow(it) }

        // Offers mode: the primary action opens the price editor.
        val offersMode = repo.dispatchMode == "OFFERS"
        // A pending offer outranks the dispatch mode and leaves only the cancel action. In offers
        // mode the primary action pushes OfferPriceScreen with the request id instead of
        // accepting. A rejected request gets the skip label and no Decline.
        when {
            request.pendingOffer -> pane.addAction(
                bigAction(carContext, cs(R.string.c_cp_cancel_offer), CarPalette.bad, false) {
                    withdrawOffer(request)
                },
            )
            offersMode -> {
                pane.addAction(
                    bigAction(carContext,
                        if (request.isRejected()) cs(R.string.c_cp_skip) else cs(R.string.c_cp_pass),
                        CarPalette.ok, true,
                    ) { screenManager.push(OfferPriceScreen(carContext, request.id)) },
                )
                if (!request.isRejected()) {
                    pane.addAction(
                        bigAction(carContext, cs(R.string.c_cp_decline), CarPalette.bad, false) { decline(request) },
                    )
                }
            }
            else -> {
                // Outside offers mode the primary action calls accept. Only its label changes to
                // clear when the request is rejected.
                pane.addAction(
                    bigAction(carContext,
                        if (request.isRejected()) cs(R.string.c_cp_clear) else cs(R.string.c_cp_accept),
                        CarPalette.ok, true,
                    ) { accept(request) },
                )
                if (!request.isRejected()) {
                    pane.addAction(
                        bigAction(carContext, cs(R.string.c_cp_decline), CarPalette.bad, false) { decline(request) },
                    )
                }
            }
        }
        return PaneTemplate.Builder(pane.build())
            .setTitle(cs(R.string.c_cp_request))
            .setHeaderAction(Action.BACK)
            .build()
    }

    fun accept(request: CarRequest) {
        setBusy(cs(R.string.c_busy_accept))
        CarRepo.rideAction(request.id, "accept", false, null) { res ->
            if (!alive()) return@rideAction
            // On success the notification is cleared and the result is spoken. acceptRefreshed
            // then waits for refreshNow, so leaving the screen happens after the repo has
            // refreshed.
            if (res.ok) {
                CarNotifier.clear(carContext)
                CarVoice.say(carContext, cs(R.string.car_voice_accepted), false)
                CarRepo.refreshNow { acceptRefreshed(request) }
            } else {
                setBusy(null)
                // When the API reports the request gone, it is removed locally, so the next build
                // shows the gone template.
                if (CarApi.isGone(res)) CarRepo.removeRequest(request.id)
                fail(res)
            }
        }
    }

    /**
     * Runs after the post-accept refresh. It returns to the root screen and, when the autoNavigate
     * pref is set, starts navigation to the pickup.
     */
    private fun acceptRefreshed(request: CarRequest) {
                    // Checked again because the refresh callback can arrive after the screen has
                    // ended.
                    if (!alive()) return
                    setBusy(null)
                    screenManager.popToRoot()
                    if (CarStore.prefs.autoNavigate) CarNav.navigate(carContext, request.ride.pickup, request.ride.pickup.title())
    }

    fun decline(request: CarRequest) {
        setBusy(cs(R.string.c_cp_declining))
        CarRepo.rideAction(request.id, "decline", false, null) { res ->
            if (!alive()) return@rideAction
            if (res.ok) {
                CarNotifier.clear(carContext)
                // Unlike accept, declining pops only this screen, and only once the refresh
                // completes.
                CarRepo.refreshNow { if (alive()) { setBusy(null); screenManager.pop() } }
            } else {
                setBusy(null)
                if (CarApi.isGone(res)) CarRepo.removeRequest(request.id)
                fail(res)
            }
        }
    }

    private fun withdrawOffer(request: CarRequest) {
        setBusy(cs(R.string.c_cp_cancelling))
        CarRepo.rideAction(request.id, "withdraw-offer", false, null) { res ->
            if (!alive()) return@rideAction
            // Withdrawing keeps the screen open. The busy text clears after the refresh, and the
            // pane is rebuilt from the refreshed request.
            if (res.ok) CarRepo.refreshNow { if (alive()) setBusy(null) }
            else { setBusy(null); fail(res) }
        }
    }

    override fun onShown() {
        // Removing first means repeated onShown calls never leave two tickers running.
        handler.removeCallbacks(ticker)
        handler.postDelayed(ticker, 2000) // expire refresh
    }

    override fun onHidden() { handler.removeCallbacks(ticker) }

    companion object {
        /**
         * Lets static callers run the post-accept step on a given screen.
         */
        @JvmStatic fun handleRequest(s: RequestScreen, request: CarRequest) = s.acceptRefreshed(request)
    }
}
