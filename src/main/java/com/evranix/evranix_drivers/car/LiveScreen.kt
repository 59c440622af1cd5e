/*
 * Base for car screens that redraw when CarRepo reports a change. A lifecycle observer added at
 * construction subscribes repoListener, raises the visible-screen count, asks for an immediate
 * refresh and then calls onShown on start; on stop it unsubscribes, lowers the count and calls
 * onHidden. Subclasses build their templates with the shared sign-in, loading, gone and busy
 * helpers, and use setBusy, info and fail to show progress and errors.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Template
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.evranix.evranix_drivers.R

/**
 * Android Auto baseScreen that refreshes whenever the repository changes.
 */
abstract class LiveScreen(carContext: CarContext) : SafeScreen(carContext) {
    /**
     * Written by setBusy, where null clears it; nothing in this class reads it, so subclasses
     * decide how it is shown.
     */
    var busyText: String? = null
    /**
     * The STARTED check drops a repo callback that arrives after onStop, so a hidden screen is
     * never invalidated.
     */
    private val repoListener =
        Runnable { if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) invalidate() }

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                CarRepo.addListener(repoListener)
                // Paired with screenVisible(-1) in onStop, so the count stays balanced across each
                // start/stop cycle.
                CarRepo.screenVisible(1)
                // The listener is added before the refresh is requested, and onShown runs only
                // after both steps.
                CarRepo.refreshNow(repoListener)
                onShown()
            }

            override fun onStop(owner: LifecycleOwner) {
                // Mirrors onStart in the same order, then runs onHidden last.
                CarRepo.removeListener(repoListener)
                CarRepo.screenVisible(-1)
                onHidden()
            }
        })
    }

    fun alive(): Boolean {
        // True in every state except DESTROYED, including CREATED and INITIALIZED.
        return lifecycle.currentState !== Lifecycle.State.DESTROYED
    }

    /* ---- States ---- */
    fun signInTemplate(expired: Boolean, isRoot: Boolean): Template {
        // expired picks the expired-session text. Otherwise the sign-in text is shown.
        val msg = if (expired) cs(R.string.auto_expired_body) else cs(R.string.auto_signin_body)
        // isRoot picks the app icon over a back arrow. The sign-in action only requests a refresh,
        // with no listener.
        return MessageTemplate.Builder(msg).setTitle(cs(R.string.auto_title))
            .setIcon(carIcon(carContext, R.drawable.ic_app_mark))
            .setHeaderAction(if (isRoot) Action.APP_ICON else Action.BACK).addAction(
                Action.Builder().setTitle(cs(R.string.auto_action_sign_in))
                    .setOnClickListener { CarRepo.refreshNow(null) }.build()
            ).build()
    }

    fun loadingTemplate(text: String): Template {
        // Header shows the app icon and the template has no actions, so the user cannot leave it
        // from here.
        return MessageTemplate.Builder(text).setTitle(cs(R.string.auto_title))
            .setHeaderAction(Action.APP_ICON).setLoading(true).build()
    }

    fun goneTemplate(title: String, text: String): Template {
        // The home action pops only the top screen, the same as the back header.
        return MessageTemplate.Builder(text).setTitle(title).setHeaderAction(Action.BACK).addAction(
            Action.Builder().setTitle(cs(R.string.auto_home))
                .setOnClickListener { screenManager.pop() }.build()
        ).build()
    }

    /** Called when the screen starts and becomes visible. */
    open fun onShown() {}
    /**
     * Runs from onStop after the listener is removed and the count is lowered.
     */
    open fun onHidden() {}

    /** Sets the busy text and re-renders the screen if it is still alive. */
    fun setBusy(busyText: String?) {
        this.busyText = busyText
        // The text is stored even after destroy; only the redraw is skipped.
        if (alive()) invalidate()
    }

    fun busyPane(title: String, primary: Boolean): Template {
        // An empty loading pane; primary picks the app icon over a back arrow.
        return PaneTemplate.Builder(Pane.Builder().setLoading(true).build()).setTitle(title)
            .setHeaderAction(if (primary) Action.APP_ICON else Action.BACK).build()
    }

    /** Pushes a message screen with the given title and text. */
    fun info(title: String, text: String) {
        // The new screen goes on top of this one, so back returns here.
        screenManager.push(MessageScreen(carContext, title, text))
    }

    /** Reports a failed result, except unauthorized and duplicate ones. */
    fun fail(res: ApiResult) {
        // Unauthorized and duplicate results return with no screen pushed; any other failure shows
        // CarApi.explain's text.
        if (res.unauthorized || res.duplicate) return
        info(cs(R.string.auto_failed), CarApi.explain(res))
    }
}
