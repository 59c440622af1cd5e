package com.evranix.evranix_drivers.car

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.car.app.CarContext
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.core.graphics.drawable.IconCompat

/** Localized string in the car's language; "" when it can't be read. */
fun cs(@StringRes id: Int, vararg args: Any?): String = CarRes.INSTANCE.s(id, *args)

/** A resource icon, tinted when a colour is given. */
fun carIcon(ctx: CarContext, @DrawableRes resId: Int, tint: CarColor? = null): CarIcon {
    val b = CarIcon.Builder(IconCompat.createWithResource(ctx, resId))
    if (tint != null) b.setTint(tint)
    return b.build()
}

/** Car API level of the connected host; 1, the lowest, when it can't be read. */
fun level(ctx: CarContext): Int = try { ctx.carAppApiLevel } catch (t: Throwable) { 1 }

/** The host's item limit for a ConstraintManager content type (needs API 2), else [fallback]. */
fun contentLimit(ctx: CarContext, type: Int, fallback: Int): Int {
    if (level(ctx) < 2) return fallback
    return try { ctx.getCarService(ConstraintManager::class.java).getContentLimit(type) } catch (t: Throwable) { fallback }
}

/** Coloured pane/message button; [primary] marks it as the main one on hosts that know the flag (API 4). */
fun bigAction(ctx: CarContext, title: String, color: CarColor, primary: Boolean, onClick: () -> Unit): Action {
    val b = Action.Builder().setTitle(title).setBackgroundColor(color).setOnClickListener { runBigClick(onClick) }
    if (primary && level(ctx) >= 4) b.setFlags(Action.FLAG_PRIMARY)
    return b.build()
}

/** Icon-only action for an action strip. */
fun iconAction(ctx: CarContext, @DrawableRes icon: Int, onClick: () -> Unit): Action =
    Action.Builder().setIcon(carIcon(ctx, icon)).setOnClickListener { runIconClick(onClick) }.build()

fun runBigClick(onClick: () -> Unit) { onClick() }

fun runIconClick(onClick: () -> Unit) { onClick() }

// CarWorkScreensKt's helpers in the form the Kotlin screens call them.
internal fun <T> LiveScreen.pendingTemplate(title: String, load: CarLoad<T>, retry: () -> Unit): androidx.car.app.model.Template? =
    CarWorkScreensKt.pendingTemplate(this, title, load, retry)
internal fun LiveScreen.emptyTemplate(title: String, text: String): androidx.car.app.model.Template = CarWorkScreensKt.emptyTemplate(this, title, text)
internal fun refreshStrip(refresh: () -> Unit): androidx.car.app.model.ActionStrip = CarWorkScreensKt.refreshStrip(refresh)
internal fun whenText(ms: Long): String = CarWorkScreensKt.whenText(ms)
