package com.evranix.evranix_drivers.car

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.evranix.evranix_drivers.R
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * The single source of truth + network engine for the car screens:
 *
 *  • Owns the raw data the backend sends us; exposes it to the UI.
 *  • Polls only while at least one car session is alive.
 *  • Ride actions and online changes go through HERE, guarded by an in-flight
 *    key so a double-tap can never double-fire.
 *
 * All blocking I/O happens on a worker pool; the outcome is reported back to the
 * CALLER on the main thread via a callback. Listeners are only notified of data
 * changes, guarded by a signature.
 */
object CarRepo {
    enum class Auth { NONE, OK, EXPIRED }

    /** Raw result of one poll, built off-thread and applied on the main thread. */
    class Snapshot(
        val auth: Auth,
        val net: Boolean,
        val state: CarDriverState?,
        val active: CarRide?,
        val requests: List<CarRequest>?,
        val declined: List<CarRequest>?,
        val reason: String,
        val error: String = "",
        val group: CarGroupInfo? = null,
        val inbox: CarInbox? = null
    )

    // ---- Observable state ----
    var auth: Auth = Auth.NONE
        private set

    /** True when the last poll couldn't reach the backend or got an error reply. */
    var netProblem: Boolean = false
        private set
    var loaded: Boolean = false
        private set
    var online: Boolean = false
        private set
    var usable: Boolean = false
        private set
    var todayRides: Int = 0
        private set
    var todayEarnings: Double = 0.0
        private set
    var todayOnlineMinutes: Double = 0.0
        private set
    var acceptanceRate: Int = -1
        private set
    var dispatchMode: String = "HYBRID"
        private set
    var requirePin: Boolean = true
        private set
    var requests: List<CarRequest> = emptyList()
        private set
    var declined: List<CarRequest> = emptyList()
        private set
    var requestsReason: String = ""
        private set
    var active: CarRide? = null
        private set
    var group: CarGroupInfo = CarGroupInfo.NONE
        private set
    var supportPhone: String = ""
        private set
    var sosPhone: String = ""
        private set

    /** Why the last poll couldn't load ("" = nothing wrong). */
    var lastError: String = ""
        private set
    private var serviceKeys: List<String> = emptyList()
    private var eligible: List<String> = emptyList()

    var earningsToday: CarEarnings? = null
        private set
    var earningsWeek: CarEarnings? = null
        private set
    var earningsLoading: Boolean = false
        private set
    var earningsError: String = ""
        private set

    /** Latest turn-by-turn route; null when there is none. */
    @Volatile
    var nav: CarNavPayload? = null
        private set

    // ---- Engine ----
    private val main = Handler(Looper.getMainLooper())
    /**
     * Three workers are shared by polls, earnings, actions and self-tests.
     */
    private val pool = Executors.newFixedThreadPool(3)
    private val listeners = ArrayList<Runnable>()
    private var lastSig = ""
    private var visible = 0
    private var sessions = 0

    /** Screens currently in the FOREGROUND (STARTED) — gates in-app surfaces. */
    private var foreground = 0

    /** Re-entrancy guard for a refresh + one queued run so a burst can't spawn a poll storm. */
    private var polling = false
    private var rerun = false
    private val waiters = ArrayList<Runnable>()
    private var loopRunning = false
    private var lastGroupAt = 0L
    private var lastDartPingAt = 0L
    private var seeded = false
    private val inFlight = HashSet<String>()
    private val finishedAt = HashMap<String, Long>()

    // Actions whose repeat within a few seconds of a success is swallowed as a double-tap.
    private val oneShot = setOf(
        "accept", "decline", "arrive", "start", "complete", "offer", "withdraw-offer",
        "cancel", "no-show"
    )
    private var appCtx: Context? = null

    /** Binds the repo to the application context and initialises the store. */
    fun attach(ctx: Context) {
        appCtx = ctx.applicationContext
        CarStore.init(appCtx!!)
    }

    /** Runs [r] on the worker pool. */
    internal fun background(r: Runnable) {
        pool.execute(r)
    }

    /** The saved session, or null. */
    internal fun sessionOrNull(): CarSessionData? {
        val context = appCtx ?: return null
        return CarStore.load(context)
    }

    /** UI thread. */
    internal fun onMain(r: Runnable) {
        main.post(r)
    }

    fun addListener(l: Runnable) {
        // The same Runnable is registered at most once.
        if (!listeners.contains(l)) listeners.add(l)
    }

    fun removeListener(l: Runnable) {
        listeners.remove(l)
    }

    /** Re-fire every listener because something outside the poll changed (e.g. break end). */
    fun fireListeners() {
        // The listener list is copied so a listener can remove itself while running. Exceptions
        // are swallowed so one listener can't block the rest.
        for (r in ArrayList(listeners)) try {
            r.run()
        } catch (ignored: Throwable) {
        }
    }

    fun screenVisible(dir: Int) {
        // Clamped at zero; any positive count selects the 3s cadence.
        visible = max(0, visible + dir)
    }

    /** A car session ended; once none is left, stop the cadence and release the
     *  session's surfaces. The driver's online state is left untouched. */
    fun sessionEnded() {
        main.post {
            // Clamped at zero so an extra end can't drive the count negative.
            sessions = max(0, sessions - 1)
            if (sessions == 0) {
                loopRunning = false
                visible = 0
                foreground = 0
                // The in-app handler belongs to the closing session and must not receive offers
                // later.
                incomingHandler = null
                appCtx?.let {
                    CarNotifier.clear(it)
                    CarLocation.stopUpdates(it)
                    CarEvents.publish(it)
                }
                CarVoice.stop()
            }
        }
    }

    /** A car host opened a session: records [hostPackage]/[display] and starts the
     *  poll loop on the main thread. */
    fun sessionStarted(ctx: Context, hostPackage: String, display: Int) {
        attach(ctx)
        val app = ctx.applicationContext
        CarStore.markCarSession(app, hostPackage, display)
        main.post {
            sessions++
            seeded = false
            // A new session forgets seen keys and re-primes, so requests already listed are not
            // announced again.
            seen.clear()
            startLoop()
            CarEvents.publish(app)
        }
    }

    /**
     * Self-test: is a login saved, and can it reach the backend with it? Network
     * off-pool, result on the main thread via [cb] as a map
     * {sessionSaved, ok, httpStatus, unauthorized, networkError, online, message}.
     */
    fun selfTest(ctx: Context, cb: (Map<String, Any?>) -> Unit) {
        attach(ctx)
        pool.execute {
            val verdict = HashMap<String, Any?>()
            val st = CarStore.load(ctx)
            verdict["sessionSaved"] = st != null
            if (st == null) {
                // No network call is made without a saved session.
                verdict["ok"] = false; verdict["httpStatus"] = 0; verdict["message"] = "NO_SESSION"
            } else {
                val r = CarApi.request(st, "GET", "/driver/on-demand/state")
                verdict["ok"] = r.ok
                verdict["httpStatus"] = r.status
                verdict["unauthorized"] = r.unauthorized
                verdict["networkError"] = r.networkError
                val json = r.json
                // A reply without a JSON body leaves "online" null.
                verdict["online"] = if (json != null) bool(json, "online") else null
                verdict["message"] = if (r.ok) "OK" else r.code
            }
            main.post { cb(verdict) }
        }
    }

    /** Cadence: every 3s while a car screen is visible, otherwise every 6s; runs
     *  only while a session is alive. */
    private fun startLoop() {
        // Prevents a second tick chain when sessions start again while the loop is still running.
        if (loopRunning) return
        loopRunning = true
        main.post(loopTick)
    }

    private val loopTick: Runnable = object : Runnable {
        override fun run() {
            // sessionEnded clears loopRunning, which ends the chain at its next tick.
            if (!loopRunning) return
            // The next tick is scheduled only after the poll lands, so the 3s or 6s gap runs from
            // completion and ticks never overlap.
            refreshNow(Runnable { scheduleAgain() })
        }

        private fun scheduleAgain() {
            if (!loopRunning) return
            // A tick still queued from an ended session's chain is dropped, so one chain goes on.
            main.removeCallbacks(this)
            main.postDelayed(this, if (visible > 0) 3000L else 6000L)
        }
    }

    // ---- Public API ----
    val isForeground: Boolean
        get() = foreground > 0

    val hasSession: Boolean
        get() = sessions > 0

    /** Poll now; [r] runs once the poll has landed. A poll already under way
     *  queues exactly one re-run. */
    fun refreshNow(r: Runnable?) {
        if (r != null) waiters.add(r)
        if (polling) {
            rerun = true
            return
        }
        startPoll()
    }

    private fun startPoll() {
        val ctx = appCtx
        if (ctx == null) {
            // With no context there is nothing to poll, but waiters still run at once so callers
            // such as the loop are never left hanging.
            val pending = ArrayList(waiters)
            waiters.clear()
            for (w in pending) w.run()
            return
        }
        polling = true
        // The waiters are snapshotted here. Runnables added while this poll is under way wait for
        // the queued re-run, not for this result.
        val batch: List<Runnable> = ArrayList(waiters)
        waiters.clear()
        // The group is fetched at most once a minute.
        val withGroup = System.currentTimeMillis() - lastGroupAt > 60000 // slow cadence
        // Location top-up while online in a session, at most every 30s after a driver ping.
        val withLoc = online && sessions > 0 &&
                System.currentTimeMillis() - lastDartPingAt > 30000
        // Inbox rides the poll every 45s while a session is alive.
        val withInbox = sessions > 0 && System.currentTimeMillis() - lastInboxAt > 45000
        // The inbox stamp is set before fetching, so a failed inbox call still waits the full 45s.
        if (withInbox) lastInboxAt = System.currentTimeMillis()
        pool.execute {
            var snap: Snapshot
            try {
                snap = fetch(ctx, withGroup, withLoc, withInbox)
            } catch (t: Throwable) {
                // A failed fetch keeps auth at OK and flags a network problem, so an unexpected
                // error never looks like a logout.
                snap = Snapshot(Auth.OK, true, null, null, null, null, "")
            }
            val fSnap = snap
            main.post {
                // The group stamp advances only when a group result came back. A fetch that
                // returned early retries the group on the next poll.
                if (withGroup && fSnap.group != null) lastGroupAt = System.currentTimeMillis()
                applySnapshot(ctx, fSnap)
                polling = false
                for (w in batch) w.run()
                // However many refreshNow calls arrive mid-poll, they collapse into this single
                // follow-up poll.
                if (rerun) {
                    rerun = false
                    startPoll() // at most one more, never a pile-up
                }
            }
        }
    }

    /** Off-thread: all network, no UI state. Returns the raw [Snapshot] only. */
    private fun fetch(context: Context, withGroup: Boolean, withLoc: Boolean, withInbox: Boolean): Snapshot {
        val s = CarStore.load(context)
            ?: return Snapshot(Auth.NONE, false, null, null, null, null, "")
        val stateR = CarApi.request(s, "GET", "/driver/on-demand/state")
        // A 401 on any call marks the session EXPIRED and stops the fetch.
        if (stateR.unauthorized) return Snapshot(Auth.EXPIRED, false, null, null, null, null, "")
        // A reachability blip must NOT clear auth — report it as a network problem.
        if (stateR.networkError) return Snapshot(Auth.OK, true, null, null, null, null, "", CarApi.explain(stateR))
        val state: CarDriverState
        val stateJson = stateR.json
        if (stateR.ok && stateJson != null) {
            state = parseState(stateJson)
        } else if (stateR.status == 404 || stateR.status == 501) {
            // 404 or 501 parse as an empty state, so polling carries on with defaults.
            state = parseState(JSONObject()) // endpoint missing: treat as an empty state
        } else {
            return Snapshot(Auth.OK, true, null, null, null, null, "", CarApi.explain(stateR))
        }

        // Best-effort location top-up; only sent when a fix is available.
        if (withLoc && state.online) {
            val ping = JSONObject()
            CarLocation.fill(context, ping, false)
            // The ping is sent only if CarLocation.fill put a latitude in.
            if (ping.has("lat")) CarApi.request(s, "POST", "/driver/on-demand/state", ping)
        }

        var activeRide = state.activeRide
        if (activeRide != null) {
            val ar = CarApi.request(s, "GET", "/driver/on-demand/active")
            if (ar.unauthorized) return Snapshot(Auth.EXPIRED, false, null, null, null, null, "")
            val arb = ar.json
            if (ar.ok && arb != null) {
                val r = arb.optJSONObject("ride")
                activeRide = if (r != null) parseRide(r) else null
            }
        }
        // A finished ride is no longer active.
        if (activeRide != null && activeRide.isFinished) activeRide = null

        // Requests are only fetched while online with no active ride.
        var requests: List<CarRequest>? = null
        var declinedList: List<CarRequest>? = null
        var reason = ""
        if (state.online && activeRide == null) {
            val rr = CarApi.request(s, "GET", "/driver/on-demand/requests")
            if (rr.unauthorized) return Snapshot(Auth.EXPIRED, false, null, null, null, null, "")
            val rrb = rr.json
            if (rr.ok && rrb != null) {
                requests = objects(rrb.optJSONArray("requests"))
                    .mapNotNull { parseRequest(it) }
                    // Nearest pickup first.
                    .sortedBy { it.distanceToPickupKm }
                // Ids of live requests, used to drop declines that have reopened.
                val liveIds: Set<String> = requests.map { it.id }.toSet()
                // Declines, newest first, minus any that are live requests again; at most 20.
                declinedList = objects(rrb.optJSONArray("declinedRequests"))
                    .mapNotNull { parseRequest(it) }
                    .filterNot { liveIds.contains(it.id) }
                    .sortedByDescending { if (it.declinedAt.isNotEmpty()) it.declinedAt else it.rejectedAt }
                    .take(20)
                reason = str(rrb, "reason")
            }
        }

        val groupInfo = if (withGroup) {
            val gr = CarApi.request(s, "GET", "/driver/charters/upcoming")
            val grb = gr.json
            if (gr.ok && grb != null) parseGroupInfo(grb) else CarGroupInfo.NONE
        } else null

        // Notifications inbox, on its own slower cadence.
        var inbox: CarInbox? = null
        if (withInbox) {
            val ir = CarApi.request(s, "GET", "/notifications?limit=12")
            val irb = ir.json
            // An inbox that fails to parse counts as no inbox this poll.
            if (ir.ok && irb != null) inbox = try { parseInbox(irb) } catch (t: Throwable) { null }
        }
        return Snapshot(Auth.OK, false, state, activeRide, requests, declinedList, reason, "", groupInfo, inbox)
    }

    private fun applySnapshot(context: Context, snap: Snapshot) {
        auth = snap.auth
        netProblem = snap.net
        lastError = snap.error
        // Without valid auth, everything session-bound is cleared and location updates stop. The
        // group and phone numbers are kept.
        if (snap.auth != Auth.OK) {
            loaded = false
            online = false
            requests = emptyList(); declined = emptyList(); active = null
            requestsReason = ""
            CarLocation.stopUpdates(context)
            notifyIfChanged(); return
        }
        // A null group means it was not fetched this poll, so the previous value stays.
        val g = snap.group; if (g != null) group = g
        snap.inbox?.let { noteInbox(context, it) }
        val st = snap.state
        if (st != null) {
            loaded = true
            online = st.online; usable = st.usable
            todayRides = st.todayRides; todayEarnings = st.todayEarnings
            todayOnlineMinutes = st.todayOnlineMinutes; acceptanceRate = st.acceptanceRate
            dispatchMode = st.dispatchMode; requirePin = st.requirePinToStart
            serviceKeys = st.serviceKeys; eligible = st.eligibleServices
            supportPhone = st.supportPhone; sosPhone = st.sosPhone
            active = snap.active
            noteMessages(context, snap.active)
            noteBreak(context, st.online)
            // Location updates run only while online in a session and no driver
            // ping arrived within the last 30s.
            val now = System.currentTimeMillis()
            // Location updates run only while in a session, online, and no driver ping arrived in
            // the last 30s.
            if (sessions > 0 && st.online && now - lastDartPingAt > 30000) CarLocation.startUpdates(context)
            else CarLocation.stopUpdates(context)
            // Request lists are replaced only when the requests call succeeded. A failed call
            // leaves the previous lists showing.
            if (st.online && snap.active == null) {
                val reqs = snap.requests
                if (reqs != null) {
                    val dec = snap.declined ?: emptyList()
                    notePrices(reqs + dec)
                    handleFresh(context, reqs)
                    requests = reqs
                    declined = dec
                    requestsReason = snap.reason
                }
            } else {
                requests = emptyList(); declined = emptyList(); requestsReason = ""
                // Notifications are cleared only when offline, not when a ride is active.
                if (!st.online && !breakAnnounced) CarNotifier.clear(context) // the break-over notice stays
            }
        }
        notifyIfChanged()
    }

    private fun noteInbox(context: Context, inbox: CarInbox) {
        CarData.inbox.put(inbox)
        // New items are picked before the ids are marked seen. Otherwise nothing would ever count
        // as fresh.
        val fresh: List<CarNotif> = inbox.items.filter { !it.read && !seenNotifs.contains(it.id) }
        for (n in inbox.items) seenNotifs.add(n.id)
        // Past 300 ids, the set shrinks to this inbox page. Unread items dropped from the page
        // would announce again if they reappear.
        if (seenNotifs.size > 300) seenNotifs.retainAll(inbox.items.map { it.id }.toSet())
        if (!notifsSeeded) { notifsSeeded = true; return } // first poll primes silently
        if (fresh.isEmpty() || sessions <= 0 || !CarStore.prefs.readNotifications) return
        val spoken = if (fresh.size > 1) CarText.s(R.string.car_voice_inbox_many, fresh.size)
        else CarText.s(R.string.car_voice_inbox_one, CarText.shorten(fresh[0].title, 80))
        CarVoice.say(context, spoken, false)
    }

    /** Arm on a new ride (no backlog replay), then announce the latest new passenger line. */
    private fun noteMessages(context: Context, ride: CarRide?) {
        if (ride == null) { lastMsgRide = ""; lastMsgCount = 0; return }
        val mine = ride.messages.filter { it.fromPassenger }
        // On a new ride the existing passenger lines become the baseline, so no backlog is read
        // out.
        if (ride.id != lastMsgRide) { lastMsgRide = ride.id; lastMsgCount = mine.size; return }
        if (mine.size > lastMsgCount) {
            val fresh = mine.last()
            lastMsgCount = mine.size
            if (sessions <= 0 || !CarStore.prefs.readMessages) return
            CarVoice.chime(context)
            CarVoice.say(context, CarText.s(R.string.car_voice_message, CarText.shorten(fresh.text, 140)), false)
            // The system notification appears only when no car screen is in the foreground. Speech
            // plays either way.
            if (foreground <= 0) CarNotifier.passengerMessage(context, CarText.shorten(fresh.text, 90))
        } else lastMsgCount = mine.size
    }

    // ---- Fare changes: remember each request's last asking price ----

    /** Track the latest asking price per offer and keep the PREVIOUS one once it
     *  changes. Pruned to the current offers; pure memory, no persistence. */
    private fun notePrices(all: List<CarRequest>) {
        val liveIds = HashSet<String>()
        for (r in all) {
            val id = r.id
            liveIds.add(id)
            val next = r.ride.price
            val before = priceMemo[id]
            // Both prices must be positive and differ by at least 0.01. Example: 12.00 then 12.50
            // stores 12.00 as the previous fare.
            if (before != null && before > 0 && next > 0 && kotlin.math.abs(before - next) >= 0.01) {
                prevFare[id] = before
            }
            priceMemo[id] = next
        }
        // Memory is bounded to the offers in the current poll. A vanished offer loses its history.
        priceMemo.keys.retainAll(liveIds)
        prevFare.keys.retainAll(liveIds)
    }
    private val priceMemo = HashMap<String, Double>()
    private val prevFare = HashMap<String, Double>()

    /** The earlier asking price for an offer, or null when it hasn't moved. */
    fun previousFare(id: String): Double? = prevFare[id]

    /** Brand-new offers: chime + ONE summary utterance (never one per card), and
     *  the system notification unless the in-app handler takes the offer. */
    private fun handleFresh(context: Context, list: List<CarRequest>) {
        val fresh = ArrayList<CarRequest>()
        for (r in list) {
            if (!seen.contains(r.key)) {
                // Pending offers are marked seen but never announced. Everything seen on the first
                // poll only primes the set.
                if (seeded && !r.pendingOffer) fresh.add(r) // first poll primes silently
                seen.add(r.key)
            }
        }
        // From here on, any unseen key counts as new.
        seeded = true
        if (seen.size > 300) seen.retainAll(list.map { it.key }.toSet())
        if (fresh.isNotEmpty() && sessions > 0 && CarStore.prefs.alerts) {
            val top = fresh[0]
            // Auto-open only while a car screen is in the foreground.
            var handled = false
            if (foreground > 0 && CarStore.prefs.autoOpen) {
                // A handler that throws counts as not handled, so the system notification still
                // goes out.
                try { handled = incomingHandler?.invoke(top) == true } catch (t: Throwable) { handled = false }
            }
            if (!handled) CarNotifier.newRequest(context, top, fresh.size)
            CarVoice.chime(context)
            CarVoice.say(context, spokenRequest(top, fresh.size), false)
        }
        // An empty request list clears any request notification.
        if (list.isEmpty()) CarNotifier.clear(context)
    }
    private fun spokenRequest(top: CarRequest, count: Int): String {
        if (count > 1) return CarText.s(R.string.car_voice_new_requests, count)
        // Rounded to a whole number for speech, e.g. 12.5 is spoken as 13.
        val fare = Math.round(top.ride.price).toString()
        return CarText.s(R.string.car_voice_new_request, fare, CarText.km(top.distanceToPickupKm))
    }

    // Returns true when it took the offer in-app; no notification is shown then.
    @Volatile
    var incomingHandler: ((CarRequest) -> Boolean)? = null

    private fun noteBreak(context: Context, onlineNow: Boolean) {
        val until = CarStore.breakUntilMs
        if (until <= 0) {
            breakAnnounced = false; return
        }
        // Coming online during a break ends the break silently.
        if (onlineNow) { // they went back on themselves → break over
            CarStore.setBreakUntil(context, 0)
            breakAnnounced = false
            return
        }
        // The end of the break is announced once, and only while a session is alive.
        if (System.currentTimeMillis() >= until && !breakAnnounced && sessions > 0) {
            breakAnnounced = true
            CarVoice.chime(context)
            CarVoice.say(context, CarText.s(R.string.car_voice_break_over), false)
            CarNotifier.breakOver(context)
        }
    }

    private var notifsSeeded = false
    private val seenNotifs = HashSet<String>()
    private var lastInboxAt = 0L
    private var lastMsgRide = ""
    private var lastMsgCount = 0
    private var breakAnnounced = false // the break's end is announced once

    /** Loads today's and this week's earnings off-thread; [refresh] runs on the
     *  main thread afterwards. */
    fun loadEarnings(refresh: Runnable?) {
        val ctx = appCtx ?: return
        // While a load is running, [refresh] is just posted and no second load starts.
        if (earningsLoading) {
            refresh?.let { main.post(it) }
            return
        }
        earningsLoading = true
        pool.execute { loadEarningsTask(ctx, refresh) }
    }

    @JvmStatic fun loadEarningsTask(ctx: Context, refresh: Runnable?) {
        val s = CarStore.load(ctx)
        var newToday: CarEarnings? = null
        var newWeek: CarEarnings? = null
        var err = ""
        if (s == null) {
            err = CarText.s(R.string.car_err_session)
        } else {
            val a = CarApi.request(s, "GET", "/driver/on-demand/earnings?range=today")
            val b = CarApi.request(s, "GET", "/driver/on-demand/earnings?range=week")
            val ab = a.json
            if (a.ok && ab != null) newToday = parseEarnings(ab) else err = CarApi.explain(a)
            val bb = b.json
            if (b.ok && bb != null) newWeek = parseEarnings(bb) else if (err.isEmpty()) err = CarApi.explain(b)
        }
        val gToday = newToday; val gWeek = newWeek; val gErr = err
        main.post { loadEarningsDone(gToday, gWeek, gErr, refresh) }
    }

    private fun loadEarningsDone(today: CarEarnings?, week: CarEarnings?, err: String, refresh: Runnable?) {
        if (today != null) earningsToday = today
        if (week != null) earningsWeek = week
        // The error shows only when both ranges failed. A single failure keeps the older value for
        // that range.
        earningsError = if (today == null && week == null) err else ""
        earningsLoading = false
        notifyIfChanged()
        // Earnings are not part of the signature, so listeners are re-run here directly.
        for (r in ArrayList(listeners)) try { r.run() } catch (t: Throwable) {}
        refresh?.run()
    }

    /** The driver's last known fix from our location provider, or null. */
    fun lastFix(): Location? {
        val ctx = appCtx ?: return null
        return CarLocation.lastKnown(ctx)
    }

    /** A driver location ping went out elsewhere; for the next 30s the poll leaves
     *  location work alone. */
    fun noteDriverPing() {
        lastDartPingAt = System.currentTimeMillis()
    }

    /** New turn-by-turn route as JSON; null or blank clears it. */
    fun onNavJson(json: String?) {
        main.post { navJsonStep(json) }
    }

    private fun navJsonStep(json: String?) {
        // Blank or unparsable JSON clears the route instead of keeping a stale one.
        nav = if (json.isNullOrBlank()) null else try { parseNavJson(json) } catch (t: Throwable) { null }
        // The route is not part of the signature either, so every route change re-runs listeners
        // directly.
        for (r in ArrayList(listeners)) try { r.run() } catch (t: Throwable) {}
    }

    /** Up to 12 non-empty steps; null when there are none. */
    private fun parseNavJson(json: String): CarNavPayload? {
        val root = JSONObject(json)
        val steps = root.optJSONArray("steps") ?: JSONArray()
        val list = ArrayList<CarNavStep>()
        for (i in 0 until steps.length()) {
            val step = steps.optJSONObject(i) ?: continue
            val text = step.optString("text", "")
            if (text.isEmpty()) continue
            val road = step.optString("road", "")
            list.add(CarNavStep(text, road, step.optInt("meters", -1)))
            // At most 12 steps are kept; steps with empty text are skipped.
            if (list.size >= 12) break
        }
        if (list.isEmpty()) return null
        return CarNavPayload(
            root.optString("tripId", ""),
            root.optString("destName", ""),
            root.optDouble("lat", Double.NaN),
            root.optDouble("lng", Double.NaN),
            list,
            System.currentTimeMillis()
        )
    }

    /** The saved session changed — poll now while a session is alive, else just re-notify. */
    fun onSessionChanged() {
        main.post { onSessionChangedStep() }
    }

    private fun onSessionChangedStep() {
        // Without a live session there is no poll loop, so listeners are only re-checked.
        if (sessions > 0) refreshNow(null)
        else notifyIfChanged()
    }

    // ---- Mutations (idempotent) ----
    fun call(key: String, method: String, path: String, body: JSONObject?, cb: (ApiResult) -> Unit) {
        val ctx = appCtx ?: run {
            cb(noSession()); return
        }
        val r = Runnable { callTaskQueued(key, method, path, cb, ctx, body) }
        // On the main thread the claim runs inline, so the in-flight key is taken before this
        // returns. From any other thread it is posted, and the in-flight sets are only touched on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else main.post(r)
    }

    /** Claim a key synchronously; a concurrent second call reports DUPLICATE. */
    private fun callTaskQueued(key: String, method: String, path: String, cb: (ApiResult) -> Unit, ctx: Context, body: JSONObject?) {
        if (!inFlight.add(key)) {
            cb(ApiResult.DUPLICATE); return
        }
        pool.execute { callTaskRun(ctx, method, path, body, key, cb) }
    }

    @JvmStatic fun callTaskRun(ctx: Context, method: String, path: String, body: JSONObject?, key: String, cb: (ApiResult) -> Unit) {
        val s = CarStore.load(ctx)
        val res = if (s == null) noSession() else CarApi.request(s, method, path, body)
        main.post { callTaskDone(key, res, cb) }
    }

    @JvmStatic fun callTaskDone(key: String, res: ApiResult, cb: (ApiResult) -> Unit) {
        // The key is released before [cb] runs, so the callback may issue the same call again.
        inFlight.remove(key)
        if (res.unauthorized) {
            auth = Auth.EXPIRED; notifyIfChanged()
        }
        cb(res)
    }

    private fun noSession(): ApiResult = ApiResult(401, null)

    fun rideAction(rideId: String, action: String, withLoc: Boolean, body: JSONObject?, cb: (ApiResult) -> Unit) {
        val ctx = appCtx ?: run {
            cb(noSession()); return
        }
        val r = Runnable { rideActionQueued(rideId, action, cb, ctx, body, withLoc) }
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else main.post(r)
    }

    @JvmStatic fun rideActionQueued(rideId: String, action: String, cb: (ApiResult) -> Unit, ctx: Context, body: JSONObject?, withLoc: Boolean) {
        // Keys are per ride and action, so different actions on one ride may run concurrently.
        val k = "$rideId:$action"
        // Only a repeat of a one-shot action within 4s of its success is swallowed.
        val stamp = finishedAt[k]
        // Example: a success stamped at t swallows a repeat at t+3s, but lets one through at t+5s.
        if (oneShot.contains(action) && stamp != null && System.currentTimeMillis() - stamp < 4000) {
            cb(ApiResult.DUPLICATE); return
        }
        if (!inFlight.add(k)) {
            cb(ApiResult.DUPLICATE); return
        }
        pool.execute { rideActionRun(ctx, action, body, withLoc, rideId, k, cb) }
    }

    private fun rideActionRun(ctx: Context, action: String, body: JSONObject?, withLoc: Boolean, rideId: String, k: String, cb: (ApiResult) -> Unit) {
        val s = CarStore.load(ctx)
        val res: ApiResult
        if (s == null) res = noSession()
        else {
            val wrapped = JSONObject()
            wrapped.put("action", action)
            if (body != null) {
                val it = body.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    wrapped.put(key, body.opt(key))
                }
            }
            if (withLoc) {
                CarLocation.fill(ctx, wrapped, true)
                wrapped.put("clientTime", System.currentTimeMillis())
                if (s.deviceId.isNotEmpty()) wrapped.put("deviceId", s.deviceId)
            }
            res = CarApi.request(s, "POST", "/driver/on-demand/rides/$rideId/actions", wrapped)
        }
        main.post { rideActionDone(k, res, cb) }
    }

    @JvmStatic fun rideActionDone(k: String, res: ApiResult, cb: (ApiResult) -> Unit) {
        inFlight.remove(k)
        // Only a success is stamped, so a failed action can be retried immediately.
        if (res.ok) finishedAt[k] = System.currentTimeMillis()
        // Pruning starts once more than 50 stamps exist, and drops those older than 10s, well past
        // the 4s window.
        if (finishedAt.size > 50) {
            finishedAt.entries.removeAll { System.currentTimeMillis() - it.value > 10000 }
        }
        if (res.unauthorized) {
            auth = Auth.EXPIRED; notifyIfChanged()
        }
        cb(res)
    }

    fun setOnline(goOnline: Boolean, cb: (String?) -> Unit) {
        val ctx = appCtx ?: run {
            cb(CarText.s(R.string.car_err_session)); return
        }
        // A repeat with the same target while one is pending returns without calling [cb].
        if (!inFlight.add("online:$goOnline")) return
        // Read on the calling thread before going off-pool, because these fields are written on
        // the main thread.
        val u = usable
        val svc = effectiveServices()
        pool.execute {
            var res: String? = null
            var newOnline = goOnline
            val s = CarStore.load(ctx)
            if (s == null) res = CarText.s(R.string.car_err_session)
            else {
                val body = JSONObject()
                body.put("online", goOnline)
                if (goOnline) {
                    // Checked in order: usable, location permission, then services. The first
                    // failure is reported and no request is sent.
                    if (!u) res = CarText.s(R.string.car_err_unusable)
                    else if (!CarLocation.hasPermission(ctx)) res = CarText.s(R.string.car_err_location)
                    else if (svc.isEmpty()) res = CarText.s(R.string.car_err_service)
                    else {
                        body.put("serviceKeys", JSONArray(svc))
                        CarLocation.fill(ctx, body, false)
                    }
                }
                if (res == null) {
                    val r = CarApi.request(s, "POST", "/driver/on-demand/state", body)
                    if (r.ok) {
                        val json = r.json
                        // The server's echoed "online" wins. If it is absent, the requested value
                        // is assumed.
                        newOnline = (if (json != null) bool(json, "online") else null) ?: goOnline
                    } else res = CarApi.explain(r)
                }
            }
            val fRes = res; val fNew = newOnline
            main.post { setOnlineDone(goOnline, fRes, fNew, cb) }
        }
    }

    private fun setOnlineDone(goOnline: Boolean, res: String?, newOnline: Boolean, cb: (String?) -> Unit) {
        inFlight.remove("online:$goOnline")
        if (res == null) {
            online = newOnline
            // Going offline drops any request still on screen at once, without waiting for the
            // poll.
            if (!newOnline) { requests = emptyList(); declined = emptyList() } // no ask lingers offline
            notifyIfChanged()
            // Success is reported only after a fresh poll has landed, so listeners see the new
            // requests state first.
            refreshNow(Runnable { cb(null) })
            return
        }
        cb(res)
    }

    /** Services to go online with: the selected keys that are still eligible,
     *  else every eligible one. */
    private fun effectiveServices(): List<String> {
        val overlap = serviceKeys.filter { eligible.contains(it) }
        // Example: selected [a, b] and eligible [b, c] gives [b]; selected [a] and eligible [b, c]
        // gives [b, c].
        return if (overlap.isNotEmpty()) overlap else ArrayList(eligible)
    }

    /** Going on break = going OFFLINE, with the break's end remembered locally.
     *  [cb] gets null on success / a message on failure, like [setOnline]. */
    fun startBreak(minutes: Int, cb: (String?) -> Unit) {
        val ctx = appCtx ?: run {
            cb(CarText.s(R.string.car_err_session)); return
        }
        // Example: 15 minutes means now plus 900000 ms.
        val until = minutes * 60_000L + System.currentTimeMillis()
        // The break end is recorded only after going offline succeeded.
        setOnline(false) { err -> startBreakDone(ctx, until, cb, err) }
    }

    private fun startBreakDone(ctx: Context, until: Long, cb: (String?) -> Unit, err: String?) {
        if (err == null) {
            breakAnnounced = false
            CarStore.setBreakUntil(ctx, until)
            notifyIfChanged()
            fireListeners() // break timer / end button must restyle now, not next poll
        }
        cb(err)
    }

    /** Cut the break now. */
    fun endBreak() {
        val ctx = appCtx ?: return
        CarStore.setBreakUntil(ctx, 0)
        breakAnnounced = false
        fireListeners()
    }

    /**
     * A break counts only while offline; coming back online ends it at the next poll.
     */
    val onBreak: Boolean
        get() = CarStore.breakUntilMs > 0 && !online

    fun breakMinutesLeft(): Int {
        val until = CarStore.breakUntilMs
        if (until <= 0) return 0
        val ms = until - System.currentTimeMillis()
        if (ms <= 0) return 0
        // Rounds up. Example: 61s left gives 2 minutes, 60s gives 1.
        return ((ms + 59999) / 60000).toInt() // round up to whole minutes
    }

    fun removeRequest(id: String) {
        requests = requests.filter { it.id != id }
        declined = declined.filter { it.id != id }
        notifyIfChanged()
    }
    fun findRequest(id: String): CarRequest? {
        for (r in requests) if (r.id == id) return r
        for (r in declined) if (r.id == id) return r
        return null
    }

    // ---- Signature gate: only notify on a real data change ----
    private fun notifyIfChanged() {
        val sig = signature()
        if (sig != lastSig) {
            lastSig = sig
            for (r in ArrayList(listeners)) try { r.run() } catch (t: Throwable) {}
            appCtx?.let { CarEvents.publish(it) }
        }
    }

    private fun signature(): String {
        val sb = StringBuilder()
        // Online minutes are truncated to whole minutes, so fractional growth does not notify
        // listeners on every poll.
        sb.append(auth).append('|').append(netProblem).append('|').append(loaded).append('|')
            .append(online).append('|').append(usable).append('|')
            .append(todayRides).append('|').append(todayEarnings).append('|').append(todayOnlineMinutes.toInt()).append('|')
            .append(group.count).append('|').append(group.liveCount).append('|')
            .append(lastError).append('|')
            .append(dispatchMode).append('|').append(requirePin).append('|').append(requestsReason).append('|')
            .append(active?.sig() ?: "-").append('|')
            .append(prevFare.toString()).append('|')
            .append(CarStore.breakUntilMs).append('|')
            .append(supportPhone).append('|').append(sosPhone).append('|')
            .append(CarData.inbox.data?.items?.joinToString(",") { it.sig() } ?: "-")
        for (r in requests) sb.append('#').append(r.sig())
        // The separator keeps requests and declines apart, so moving an id between the two lists
        // still changes the signature.
        sb.append("@@")
        for (r in declined) sb.append('#').append(r.sig())
        return sb.toString()
    }

    /** Reset everything — test-only, so the static object never carries state
     *  between cases in the same JVM. */
    internal fun resetForTests() {
        sessions = 0; foreground = 0; visible = 0
        loopRunning = false; polling = false; rerun = false
        waiters.clear(); listeners.clear(); inFlight.clear(); finishedAt.clear()
        seen.clear(); seeded = false; lastSig = ""; lastGroupAt = 0; lastDartPingAt = 0
        priceMemo.clear(); prevFare.clear()
        auth = Auth.NONE; loaded = false; netProblem = false; online = false
        requests = emptyList(); declined = emptyList(); active = null; requestsReason = ""
        group = CarGroupInfo.NONE
        earningsToday = null; earningsWeek = null; earningsLoading = false; earningsError = ""
        nav = null; incomingHandler = null
        lastError = ""; supportPhone = ""; sosPhone = ""
        seenNotifs.clear(); notifsSeeded = false
        lastMsgRide = ""; lastMsgCount = 0; lastInboxAt = 0; breakAnnounced = false
        CarData.clearAll()
    }
    fun carForeground(dir: Int) {
        // Clamped at zero. Any foregrounded screen clears pending car notifications.
        main.post { foreground = max(0, foreground + dir)
            if (foreground > 0) appCtx?.let { CarNotifier.clear(it) } } // they're looking at it
    }

    // Request keys already seen; pruned to the current list once it passes 300.
    private val seen = HashSet<String>()
}
