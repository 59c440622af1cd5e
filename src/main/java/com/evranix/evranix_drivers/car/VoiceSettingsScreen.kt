/*
 * Shows three toggles bound to CarStore.prefs: reading messages aloud, reading notifications aloud
 * and using miles. Each toggleRow gets the current value and a lambda that copies the prefs with
 * that one field changed.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R

/**
 * Voice & units preferences (car settings): reading messages and
 * notifications aloud, and the distance unit.
 */
class VoiceSettingsScreen(carContext: CarContext) : SafeScreen(carContext) {

    override fun buildTemplate(): Template {
        // Read on every build, so each toggle reflects the stored prefs.
        val p = CarStore.prefs
        val list = ItemList.Builder()
            .addItem(CarMoreScreensKt.toggleRow(carContext, this, R.string.c_p_announce_msgs,
                R.string.c_p_announce_msgs_sub, p.readMessages) { c, on -> c.copy(readMessages = on) })
            .addItem(CarMoreScreensKt.toggleRow(carContext, this, R.string.c_p_announce_notifs,
                R.string.c_p_announce_notifs_sub, p.readNotifications) { c, on -> c.copy(readNotifications = on) })
            .addItem(CarMoreScreensKt.toggleRow(carContext, this, R.string.c_p_units_miles,
                R.string.c_p_units_miles_sub, p.miles) { c, on -> c.copy(miles = on) })
        // The list is the only content, and the header offers just a back action.
        return ListTemplate.Builder().setSingleList(list.build())
            .setTitle(cs(R.string.c_m_voice))
            .setHeaderAction(Action.BACK)
            .build()
    }
}
