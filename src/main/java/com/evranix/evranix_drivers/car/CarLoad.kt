package com.evranix.evranix_drivers.car

import com.evranix.evranix_drivers.R

/**
 * Cache with in-flight dedupe for one fetch. [load] refreshes without ever
 * replacing good cached data with an error result.
 */
internal class CarLoad<T>(private val fetch: (CarSessionData) -> LoadOut<T>) {
    var data: T? = null
        private set
    var at: Long = 0L
        private set
    var loading: Boolean = false
        private set

    var error: String = ""
        private set
    var unavailable: Boolean = false
        private set

    /** Advanced by [clear]; a fetch begun before it is not applied. */
    @Volatile private var epoch = 0

    /**
     * Start a background fetch unless one is running or the cache is still
     * fresh; [onDone] runs on main.
     */
    fun load(force: Boolean = false, maxAgeMs: Long = 25_000, onDone: Runnable? = null) {
        val now = System.currentTimeMillis()
        // While a fetch is running, onDone runs now on main. It does not wait for that fetch's
        // result.
        if (loading) {
            if (onDone != null) CarRepo.onMain(onDone)
            return
        }
        // With the 25 s default, data fetched 10 s ago is reused; at 30 s it is refetched. A cache
        // without data always fetches.
        if (!force && data != null && (now - at) < maxAgeMs) {
            if (onDone != null) CarRepo.onMain(onDone)
            return
        }
        loading = true
        CarRepo.background { fetchData(onDone) }
    }

    /** The background half of [load]: fetches, then hands the result to [runLoadOut] on main. */
    fun fetchData(onDone: Runnable?) {
            val started = epoch
            val sess = CarRepo.sessionOrNull()
            // Without a session, fetch is never called and the result is a session error.
            val out: LoadOut<T> = if (sess == null) LoadOut(null, CarText.s(R.string.car_net_session))
            else try {
                fetch(sess)
            } catch (_: Throwable) {
                LoadOut(null, CarText.s(R.string.car_err_try_later))
            }
            // A result from before a clear belongs to the old session: only onDone runs.
            CarRepo.onMain { if (started == epoch) runLoadOut(out, onDone) else onDone?.run() }
    }

    /** Applies a finished fetch on main; [onDone] runs last. */
    fun runLoadOut(out: LoadOut<T>, onDone: Runnable?) {
        loading = false
        // at also advances on failure, so kept older data counts as fresh for another
        // maxAgeMs.
        at = System.currentTimeMillis()
        if (out.data != null) {
            data = out.data
            error = ""
            unavailable = false
        } else {
            // Never replace trusted data with an error result.
            error = out.error
            // error and unavailable may now sit beside older non-null data.
            unavailable = out.unavailable
        }
        CarRepo.fireListeners()
        onDone?.run()
    }

    /** Reset to the empty state. */
    fun clear() {
        epoch++
        data = null
        loading = false
        error = ""
        unavailable = false
        // Zeroing at makes the next load fetch even without force.
        at = 0L
    }

    /** Store fresh data directly. */
    internal fun put(value: T) {
        data = value
        error = ""
        unavailable = false
        at = System.currentTimeMillis()
    }

    companion object {
        @JvmStatic fun fetchData(load: CarLoad<*>, onDone: Runnable?) = load.fetchData(onDone)
        @JvmStatic fun <T> runLoadOut(load: CarLoad<T>, out: LoadOut<T>, onDone: Runnable?) = load.runLoadOut(out, onDone)
    }
}
