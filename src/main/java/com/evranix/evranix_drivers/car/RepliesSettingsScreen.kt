/*
 * Shows one toggle row for each entry in the CarReplies catalog. Each row is checked when its id
 * is among the enabled ids in the stored prefs. Flipping a toggle saves prefs with that reply
 * changed and then redraws, so every row is rebuilt from the newly saved prefs.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.model.Toggle
import com.evranix.evranix_drivers.R

/** Settings screen for choosing which quick replies are enabled. */
class RepliesSettingsScreen(carContext: CarContext) : SafeScreen(carContext) {
    override fun buildTemplate(): Template {
        // Read fresh on each build, so after the redraw in a toggle the rows match the saved
        // prefs.
        val enabled = CarReplies.enabledIds(CarStore.prefs.replies)
        val list = ItemList.Builder()
        for (r in CarReplies.catalog) {
            val on = enabled.contains(r.id)
            list.addItem(
                Row.Builder().setTitle(cs(r.res)).setToggle(
                    Toggle.Builder { checked ->
                        CarStore.setPrefs(
                            carContext,
                            CarStore.prefs.copy(
                                replies = CarReplies.toggled(CarStore.prefs.replies, r.id, checked)
                            ),
                            null,
                            null
                        )
                        // Rebuilds the list so that every row reflects the saved prefs.
                        invalidate()
                    }.setChecked(on).build()
                ).build()
            )
        }
        return ListTemplate.Builder().setSingleList(list.build())
            .setTitle(cs(R.string.auto_dnd_quick_replies))
            .setHeaderAction(Action.BACK).build()
    }
}
