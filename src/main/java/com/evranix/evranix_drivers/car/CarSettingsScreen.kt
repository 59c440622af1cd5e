/*
 * Shows a car-screen list of five on/off preferences and saves each change as soon as it is made.
 * buildTemplate reads the current CarPrefs from CarStore once and builds one toggle row per flag.
 * Each toggle's listener writes a one-flag copy back through CarStore.setPrefs and then
 * invalidates the screen, so the list is rebuilt with fresh values. The companion functions
 * produce the same single-flag copies as the lambdas.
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

class CarSettingsScreen(carContext: CarContext) : SafeScreen(carContext) {

    override fun buildTemplate(): Template {
        val prefs = CarStore.prefs
        val list = ItemList.Builder()

        // Each toggle stores the prefs snapshot taken when the template was built, with one flag changed.
        fun toggle(titleRes: Int, summaryRes: Int, checked: Boolean, apply: (Boolean) -> CarPrefs): Row =
            Row.Builder()
                .setTitle(cs(titleRes))
                .addText(cs(summaryRes))
                .setToggle(
                    Toggle.Builder(Toggle.OnCheckedChangeListener { isChecked ->
                        CarStore.setPrefs(carContext, apply(isChecked), null, null)
                        // Without this rebuild, the next toggle would copy the old snapshot and
                        // undo the flag just set. For example, turning alerts off and then sound
                        // off would save sound off with alerts back on.
                        invalidate()
                    })
                        .setChecked(checked)
                        .build()
                )
                .build()

        list.addItem(toggle(R.string.car_notifications, R.string.car_notifications_summary, prefs.alerts)       { prefs.copy(alerts = it) })
        // Row labels and prefs fields do not always share names. Here the read_messages row drives
        // the sound flag.
        list.addItem(toggle(R.string.read_messages,     R.string.read_messages_summary,     prefs.sound)        { prefs.copy(sound = it) })
        list.addItem(toggle(R.string.car_voice_command, R.string.car_voice_command_summary, prefs.voice)        { prefs.copy(voice = it) })
        list.addItem(toggle(R.string.car_auto_open,     R.string.car_auto_open_summary,     prefs.autoOpen)     { prefs.copy(autoOpen = it) })
        list.addItem(toggle(R.string.car_auto_navigate, R.string.car_auto_navigate_summary, prefs.autoNavigate) { prefs.copy(autoNavigate = it) })

        return ListTemplate.Builder()
            .setSingleList(list.build())
            .setTitle(cs(R.string.car_settings))
            .setHeaderAction(Action.BACK)
            .build()
    }

    companion object {
        /**
         * Each returns a copy of prefs with only the named flag replaced.
         */
        @JvmStatic fun withAlerts(prefs: CarPrefs, on: Boolean) = prefs.copy(alerts = on)
        @JvmStatic fun withSound(prefs: CarPrefs, on: Boolean) = prefs.copy(sound = on)
        @JvmStatic fun withVoice(prefs: CarPrefs, on: Boolean) = prefs.copy(voice = on)
        @JvmStatic fun withAutoOpen(prefs: CarPrefs, on: Boolean) = prefs.copy(autoOpen = on)
        @JvmStatic fun withAutoNavigate(prefs: CarPrefs, on: Boolean) = prefs.copy(autoNavigate = on)
    }
}
