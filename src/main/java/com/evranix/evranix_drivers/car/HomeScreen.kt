/*
 * Builds the car home screen: a sign-in, error or loading view until the session is signed in and
 * data is loaded, then either a busy pane, the active trip or the driver's status dashboard.
 * buildTemplate reads shared state from CarRepo on every redraw and picks one case. Button
 * handlers show a busy message, send a request through CarRepo, and on the callback check alive()
 * before touching the screen. Successful trip steps refresh CarRepo first and clear the busy
 * message only in that refresh's callback, so the busy pane stays up until fresh data arrives. The
 * companion object exposes the private handlers to separate callback classes.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R
import com.evranix.evranix_drivers.car.CarTripToolsKt.callPassengerFromCar
import java.text.DateFormat
import java.util.Date

/**
 * Home screen tabbed control center.
 */
class HomeScreen(carContext: CarContext) : LiveScreen(carContext) {
    /**
     * Id of the selected tab, starting at "drive"; it is kept across redraws and passed to
     * CarTabs.template and CarTabs.ensure.
     */
    private var tab = "drive"

    /**
     * Cases are checked in order, so an auth problem hides everything else. For example, an
     * expired session gives signInTemplate(true, true) even when a trip is active.
     */
    override fun buildTemplate(): Template {
        return when {
            CarRepo.auth != CarRepo.Auth.OK -> signInTemplate(CarRepo.auth == CarRepo.Auth.EXPIRED, true)
            // Not loaded with no network problem gives the plain loading template. With a problem,
            // the last error is shown, or the generic load message when lastError is empty, plus a
            // retry button.
            !CarRepo.loaded -> if (CarRepo.netProblem) {
                val reason = CarRepo.lastError.ifEmpty { cs(R.string.err_load) }
                MessageTemplate.Builder("$reason ${cs(R.string.retry)}")
                    .setTitle(cs(R.string.car_error_title))
                    .setIcon(carIcon(carContext, R.drawable.ic_car_warning))
                    .setHeaderAction(Action.APP_ICON)
                    .addAction(Action.Builder().setTitle(cs(R.string.retry_action)).setOnClickListener { refreshNow() }.build())
                    .build()
            } else loadingTemplate(cs(R.string.car_loading))
            else -> {
                // Once loaded, a busy message outranks the active trip, and the trip outranks the
                // dashboard. The driver therefore sees progress text while a request such as
                // "complete" is pending.
                val active = CarRepo.active
                when {
                    busyText != null -> busyPane(cs(R.string.car_title), true)
                    active != null -> tripPane(active)
                    // With tab support the dashboard is built as statusPane(true), the bare pane
                    // with no title or action strip. Tab clicks are routed to tabSelected.
                    CarTabs.supported(carContext) -> CarTabs.template(this, tab, { statusPane(true) }, { id -> tabSelected(id) })
                    // Hosts without tab support get the single-pane layout.
                    else -> statusPane(false)
                }
            }
        }
    }

    /**
     * Stores the new tab, lets CarTabs prepare it, then calls invalidate() so buildTemplate runs
     * again with the new id.
     */
    private fun tabSelected(id: String) {
        tab = id
        CarTabs.ensure(id)
        invalidate()
    }

    /**
     * Calls CarTabs.ensure again for the current tab each time the screen is shown, not only when
     * a tab is clicked.
     */
    override fun onShown() {
        CarTabs.ensure(tab)
    }

    /**
     * Rows are added in priority order and cut to the host limit, so the last rows are the first
     * to go. For example, with a limit of 4, a driver who is online, on break, in a group and
     * seeing a network problem loses the group row and the load-failed row. When fallbackSingle is
     * true, the bare pane is returned. Otherwise it gets a title, the app icon and an action
     * strip.
     */
    private fun statusPane(fallbackSingle: Boolean): Template {
        val max = contentLimit(carContext, 4, 4)
        val online = CarRepo.online
        val reqCount = CarRepo.requests.size
        val rows = mutableListOf<Row>()
        // Online drivers see today's minutes, plus the acceptance rate when it lies in 0..100,
        // joined by " · ". A rate of -1 or 150 is left out.
        val status = when {
            online -> {
                val p = mutableListOf<String>()
                p += cs(R.string.car_mins_today, CarText.minutes(CarRepo.todayOnlineMinutes))
                if (CarRepo.acceptanceRate in 0..100) p += cs(R.string.car_acceptance, CarRepo.acceptanceRate)
                p.joinToString(" · ")
            }
            CarRepo.usable -> cs(R.string.m_ready)
            else -> cs(R.string.m_inactive)
        }
        rows += Row.Builder().setTitle(if (online) cs(R.string.car_online) else cs(R.string.car_offline)).addText(status).build()
        // Any remaining break minutes give a countdown row. Zero or fewer give the "ends soon"
        // text instead.
        if (CarRepo.onBreak) {
            val mins = CarRepo.breakMinutesLeft()
            rows += Row.Builder().setTitle(if (mins > 0) cs(R.string.car_break_minutes, CarText.minutes(mins)) else cs(R.string.car_break_end_soon)).build()
        }
        rows += Row.Builder().setTitle(cs(R.string.car_today_earnings, CarText.money(CarRepo.todayEarnings))).addText(cs(R.string.car_today_rides, CarRepo.todayRides)).build()
        if (online) {
            // The first match wins. A commission-limit reason shows as paused even when
            // dispatchMode is "OFFERS", and the request count only decides the text when the mode
            // is neither "OFFERS" nor "FIXED".
            val dispatch = when {
                CarRepo.requestsReason == "COMMISSION_LIMIT_REACHED" -> cs(R.string.car_commission_paused)
                CarRepo.dispatchMode == "OFFERS" -> cs(R.string.car_offers)
                CarRepo.dispatchMode == "FIXED" -> cs(R.string.car_fixed)
                reqCount > 0 -> cs(R.string.car_opportunities)
                else -> cs(R.string.car_no_requests)
            }
            rows += Row.Builder().setTitle(cs(R.string.car_nearby_requests, reqCount)).addText(dispatch).build()
        }
        val group = CarRepo.group
        // Shown only when there are group rides. A nextStartMs above 0 is formatted as a short
        // local time, and 0 shows the open text. Tapping the row opens GroupTripsScreen.
        if (group.count > 0) {
            val next = if (group.nextStartMs > 0) cs(R.string.car_group_next, DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(group.nextStartMs))) else cs(R.string.car_group_open)
            rows += Row.Builder().setTitle(cs(R.string.car_group_rides, group.count)).addText(next).setOnClickListener { screenManager.push(GroupTripsScreen(carContext)) }.build()
        }
        if (CarRepo.netProblem) rows += Row.Builder().setTitle(cs(R.string.car_load_failed)).addText(cs(R.string.retry)).build()

        val pane = Pane.Builder()
        rows.take(max).forEach { pane.addRow(it) }
        // Offline drivers get only the go-online button. Online drivers get go-offline plus a
        // requests button labelled with the count.
        pane.addAction(if (online) bigAction(carContext, cs(R.string.car_go_offline), CarPalette.bad, true) { goOffline() }
        else bigAction(carContext, cs(R.string.car_go_online), CarPalette.ok, true) { goOnline() })
        if (online) pane.addAction(bigAction(carContext, cs(R.string.car_requests, reqCount), CarPalette.brand, false) { openRequestsScreen() })
        if (fallbackSingle) return PaneTemplate.Builder(pane.build()).build()

        val strip = ActionStrip.Builder()
            .addAction(Action.Builder().setTitle(cs(R.string.car_today)).setIcon(carIcon(carContext, R.drawable.ic_car_nav)).setOnClickListener { openEarningsScreen() }.build())
            .addAction(iconAction(carContext, R.drawable.ic_car_more) { openMoreScreen() })
            .build()
        return PaneTemplate.Builder(pane.build()).setTitle(cs(R.string.car_title)).setHeaderAction(Action.APP_ICON).setActionStrip(strip).build()
    }

    /**
     * Summarises one active ride. Rows are the status row, then the stops, then at most one extra
     * row, all cut to the host limit. An ACCEPTED ride with an extra row fills 4 rows: status,
     * pickup, dropoff, extra.
     */
    private fun tripPane(ride: CarRide): Template {
        val max = contentLimit(carContext, 4, 4)
        val pane = Pane.Builder()
        // Cash rides say to collect payment, and other rides say to confirm financials. This verb
        // is joined after the price in the status row.
        val verb = if (ride.isCash) cs(R.string.car_collect) else cs(R.string.car_confirm_financials)
        val meta = mutableListOf<String>()
        // Adds the first name only when the full passenger name is not blank. The rating is added
        // only when CarText.rating returns text.
        if (!ride.passengerName.isBlank()) {
            meta += ride.firstName
        }
        val rate = CarText.rating(ride.passengerRating, ride.passengerRatingCount)
        if (rate.isNotEmpty()) meta += rate

        val rows = mutableListOf<Row>()
        rows += Row.Builder().setTitle(CarText.statusLabel(ride.status)).apply {
            if (meta.isNotEmpty()) addText(meta.joinToString(" · "))
        }.addText("${CarText.money(ride.price, ride.currency)} · $verb · ${CarText.serviceLabel(ride.serviceKey, ride.kind)}").build()
        val pickup = Row.Builder().setTitle(cs(R.string.role_pickup)).addText(ride.pickup.title()).build()
        val dropoff = Row.Builder().setTitle(cs(R.string.role_dropoff)).addText(ride.dropoff.title()).build()
        // During the trip only the dropoff matters, so the pickup row is left out.
        if (ride.status == "IN_PROGRESS") rows += dropoff else { rows += pickup; rows += dropoff }
        // A note counts only when the ride's first message came from the passenger.
        val passengerNote = ride.messages.firstOrNull()?.takeIf { it.fromPassenger }
        // Only the first matching case is shown. An ARRIVED ride with a passenger note shows the
        // note, not the PIN hint. A null pinRequired falls back to CarRepo.requirePin, and parcels
        // never get the PIN hint.
        val extra = when {
            passengerNote != null && ride.status != "IN_PROGRESS" -> Row.Builder().setTitle(cs(R.string.car_passenger_message, CarText.shorten(passengerNote.text, 60))).build()
            ride.status == "IN_PROGRESS" && ride.isCash -> Row.Builder().setTitle(cs(R.string.car_cash_notice, CarText.money(ride.price, ride.currency))).build()
            ride.status == "ARRIVED" && (ride.pinRequired ?: CarRepo.requirePin) && !ride.isParcel -> Row.Builder().setTitle(cs(R.string.car_start_pin_hint)).build()
            ride.groupTrip -> Row.Builder().setTitle(cs(R.string.group_trip)).build()
            else -> null
        }
        if (extra != null) rows += extra
        rows.take(max).forEach { pane.addRow(it) }

        // Navigation goes to the pickup before arrival, and to the dropoff once ARRIVED or
        // IN_PROGRESS.
        val target = if (ride.status == "IN_PROGRESS" || ride.status == "ARRIVED") ride.dropoff else ride.pickup
        // Other statuses get no step button, only Navigate.
        when (ride.status) {
            "ACCEPTED" -> pane.addAction(bigAction(carContext, cs(R.string.car_arrived), CarPalette.ok, true) { rideStep(ride, "arrive", cs(R.string.l_arrived)) })
            "ARRIVED" -> pane.addAction(bigAction(carContext, cs(R.string.car_start_trip), CarPalette.ok, true) { startTrip(ride) })
            "IN_PROGRESS" -> pane.addAction(bigAction(carContext, cs(R.string.car_complete_trip), CarPalette.ok, true) { completeTrip(ride) })
        }
        pane.addAction(bigAction(carContext, cs(R.string.car_navigate), CarPalette.brand, false) { navigateToPlace(target) })

        val strip = ActionStrip.Builder()
        // Before the trip starts, the strip offers calling the passenger. During it, the strip
        // offers the driver map. Trip tools are always present.
        if (ride.status != "IN_PROGRESS") {
            strip.addAction(Action.Builder().setTitle(cs(R.string.pax_call)).setIcon(carIcon(carContext, R.drawable.ic_car_mic)).setOnClickListener { callPassenger(ride) }.build())
            strip.addAction(iconAction(carContext, R.drawable.ic_stat_head) { openTripTools(ride) })
        } else {
            strip.addAction(Action.Builder().setTitle(cs(R.string.car_driver_map)).setIcon(carIcon(carContext, R.drawable.ic_car_home)).setOnClickListener { screenManager.push(GuidanceScreen(carContext)) }.build())
            strip.addAction(iconAction(carContext, R.drawable.ic_stat_head) { openTripTools(ride) })
        }
        return PaneTemplate.Builder(pane.build()).setTitle(cs(R.string.car_title)).setHeaderAction(Action.APP_ICON).setActionStrip(strip.build()).build()
    }

    private fun goOnline() = toggleOnline(true)
    private fun goOffline() = toggleOnline(false)

    /**
     * Sets the busy text before the request, so the next redraw shows the busy pane.
     * CarRepo.setOnline reports back through toggleOnlineResult.
     */
    private fun toggleOnline(next: Boolean) {
        setBusy(if (next) cs(R.string.car_going_online) else cs(R.string.car_going_offline))
        CarRepo.setOnline(next) { res -> toggleOnlineResult(res) }
    }

    /**
     * A null result means nothing to report. Any other string is shown as the message body under
     * the driver-required title.
     */
    private fun toggleOnlineResult(res: String?) {
        if (!alive()) return
        setBusy(null)
        if (res != null) info(cs(R.string.car_driver_required), res)
    }

    private fun refreshNow() {
        CarRepo.refreshNow(null)
    }

    /**
     * Parcels that need a code or photo cannot be completed here. Cash rides go to
     * CashConfirmScreen without a request. Other rides send "complete" directly.
     */
    private fun completeTrip(ride: CarRide) {
        if (ride.isParcel && (ride.otpRequired || ride.photoRequired)) {
            return info(cs(R.string.car_parcel_proof_required), cs(R.string.car_parcel_proof_body))
        }
        if (ride.isCash) { screenManager.push(CashConfirmScreen(carContext, ride.id)) }
        else { setBusy(cs(R.string.car_completing)); CarRepo.rideAction(ride.id, "complete", true, null) { res -> completeTripResult(res) } }
    }

    /**
     * On success the busy text stays until the refresh finishes, and tripCompleted then clears it.
     * On failure it is cleared at once before fail shows the error.
     */
    private fun completeTripResult(res: ApiResult) {
        if (!alive()) return
        if (res.ok) {
            CarVoice.say(carContext, cs(R.string.speak_completed), false)
            CarRepo.refreshNow { tripCompleted() }
        } else {
            setBusy(null)
            fail(res)
        }
    }

    private fun tripCompleted() { setBusy(null); info(cs(R.string.car_trip_done), cs(R.string.car_trip_done_body)) }

    private fun callPassenger(ride: CarRide) = callPassengerFromCar(carContext, ride)

    private fun navigateToPlace(place: Place) = CarNav.navigate(carContext, place, place.title())

    /**
     * title holds the PIN-required text. It is passed on so a PIN error from the server shows the
     * same body as the local check.
     */
    private fun startTrip(ride: CarRide) {
        val title = cs(R.string.car_pin_required)
        // Parcels cannot be started here. Rides needing a PIN, from the ride's own flag or
        // CarRepo.requirePin when that flag is null, are also blocked locally with no request
        // sent.
        if (ride.isParcel) {
            return info(cs(R.string.car_parcel_phone_required), cs(R.string.car_parcel_phone_body))
        }
        if (ride.pinRequired ?: CarRepo.requirePin) { return info(cs(R.string.car_pin_title), title) }
        setBusy(cs(R.string.car_starting))
        CarRepo.rideAction(ride.id, "start", true, null) { res -> startTripResult(title, ride, res) }
    }

    private fun startTripResult(title: String, ride: CarRide, res: ApiResult) {
        if (!alive()) return
        if (res.ok) {
            CarVoice.say(carContext, cs(R.string.speak_started), false)
            CarRepo.refreshNow { tripStartedNavigate(ride) }
        }
        else { setBusy(null); if (CarApi.isPinProblem(res)) info(cs(R.string.car_pin_title), title) else fail(res) }
    }

    /**
     * Runs after the post-start refresh. It opens navigation to the dropoff only when the
     * autoNavigate preference is set.
     */
    private fun tripStartedNavigate(ride: CarRide) {
        setBusy(null)
        if (CarStore.prefs.autoNavigate) CarNav.navigate(carContext, ride.dropoff, ride.dropoff.title())
    }

    /**
     * Generic status step, used with "arrive". The busy pane shows the given text until the
     * request and the following refresh finish.
     */
    private fun rideStep(ride: CarRide, action: String, text: String) {
        setBusy(text)
        CarRepo.rideAction(ride.id, action, true, null) { res -> rideStepResult(res) }
    }

    private fun rideStepResult(res: ApiResult) {
        if (!alive()) return
        if (res.ok) {
            CarVoice.say(carContext, cs(R.string.speak_arrived), false)
            CarRepo.refreshNow { setBusy(null) }
        } else {
            setBusy(null)
            fail(res)
        }
    }

    private fun openRequestsScreen() = screenManager.push(RequestsScreen(carContext, false))
    private fun openEarningsScreen() = screenManager.push(EarningsScreen(carContext))
    private fun openTripTools(ride: CarRide) = screenManager.push(TripToolsScreen(carContext, ride.id))
    private fun openMoreScreen() = screenManager.push(MoreScreen(carContext))

    // The callback classes (HomeScreenCallback, HomeRideCallback, HomeScreenSupplier,
    // HomeScreenClickListener, HomeScreenRunnable, DispatchLambda, CarDispatchTask, CarClickListener)
    // reach the screen's handlers through these.
    companion object {
        // Each entry forwards to the private handler of the given screen. Unit? return types let
        // the callers use the result as a nullable value.
        @JvmStatic fun onToggleOnlineResult(screen: HomeScreen, res: String?): Unit? = screen.toggleOnlineResult(res)
        @JvmStatic fun onCompleteTripResult(screen: HomeScreen, res: ApiResult): Unit? = screen.completeTripResult(res)
        @JvmStatic fun onTabSelected(screen: HomeScreen, id: String): Unit? = screen.tabSelected(id)
        @JvmStatic fun onRideStepResult(screen: HomeScreen, res: ApiResult): Unit? = screen.rideStepResult(res)
        @JvmStatic fun clearBusy(screen: HomeScreen) = screen.setBusy(null)
        @JvmStatic fun showTripCompleted(screen: HomeScreen) = screen.tripCompleted()
        // Uses the same arguments as the ACCEPTED button in tripPane.
        @JvmStatic fun arriveRide(screen: HomeScreen, ride: CarRide): Unit? = screen.rideStep(ride, "arrive", cs(R.string.l_arrived))
        @JvmStatic fun startTripAction(screen: HomeScreen, ride: CarRide): Unit? = screen.startTrip(ride)
        @JvmStatic fun onCompleteTripAction(screen: HomeScreen, ride: CarRide): Unit? = screen.completeTrip(ride)
        @JvmStatic fun openTripTools(screen: HomeScreen, ride: CarRide): Unit? = screen.openTripTools(ride)
        @JvmStatic fun openTripToolsScreen(screen: HomeScreen, ride: CarRide): Unit? = screen.openTripTools(ride)
        // Gives the same bare pane that buildTemplate hands to CarTabs.template.
        @JvmStatic fun statusPaneTemplate(screen: HomeScreen) = screen.statusPane(true)
        @JvmStatic fun goOffline(screen: HomeScreen): Unit? = screen.goOffline()
        @JvmStatic fun goOnline(screen: HomeScreen): Unit? = screen.goOnline()
        @JvmStatic fun openRequestsScreen(screen: HomeScreen): Unit? = screen.openRequestsScreen()
        @JvmStatic fun openMoreScreen(screen: HomeScreen): Unit? = screen.openMoreScreen()
        // Matches the driver-map action shown in the strip during IN_PROGRESS.
        @JvmStatic fun openGuidance(screen: HomeScreen) = screen.screenManager.push(GuidanceScreen(screen.carContext))
        @JvmStatic fun openEarningsScreen(screen: HomeScreen) = screen.openEarningsScreen()
        @JvmStatic fun onStartTripResult(screen: HomeScreen, title: String, ride: CarRide, res: ApiResult): Unit? = screen.startTripResult(title, ride, res)
        @JvmStatic fun onTripStartedNavigate(screen: HomeScreen, ride: CarRide) = screen.tripStartedNavigate(ride)
        @JvmStatic fun onCallPassenger(screen: HomeScreen, ride: CarRide) = screen.callPassenger(ride)
    }
}
