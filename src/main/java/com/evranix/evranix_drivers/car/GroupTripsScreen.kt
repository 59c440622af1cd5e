/*
 * Summarizes the driver's group trips in a single message, falling back to sign-in when auth is
 * not OK. A count of zero or less shows the empty text. A positive count shows the count, the next
 * start time if one is known, the live count if any, and a hint to use the phone. The only action
 * pops this screen.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R
import java.text.DateFormat
import java.util.Date

class GroupTripsScreen(ctx: CarContext) : LiveScreen(ctx) {

    override fun buildTemplate(): Template {
        if (CarRepo.auth != CarRepo.Auth.OK) {
            val e = CarRepo.auth == CarRepo.Auth.EXPIRED
            return signInTemplate(if (e) true else false, false)
        }

        val g = CarRepo.group
        val body: String
        if (g.count <= 0) {
            body = cs(R.string.group_empty)
        } else {
            // A `nextStartMs` of zero or less omits the next-start text; otherwise the time is
            // formatted with the default locale's short date and time styles.
            val next = if (g.nextStartMs > 0)
                cs(R.string.group_next, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(Date(g.nextStartMs)))
            else ""
            val live = if (g.liveCount > 0)
                " " + cs(R.string.group_live, g.liveCount)
            else ""
            // With no next start and no live trips, the result is the summary, ". ", then a space
            // and the hint.
            body = cs(R.string.group_summary, g.count) + ". $next$live ${cs(R.string.group_phone_hint)}"
        }

        return MessageTemplate.Builder(body)
            .setTitle(cs(R.string.group_trips))
            .setIcon(carIcon(carContext, R.drawable.ic_group))
            .setHeaderAction(Action.BACK)
            .addAction(
                Action.Builder()
                    .setTitle(cs(R.string.get_on_car_maps))
                    .setOnClickListener { screenManager.pop() }
                    .build()
            )
            .build()
    }

    companion object {
        @JvmStatic fun popScreen(s: GroupTripsScreen) = s.screenManager.pop()
    }
}
