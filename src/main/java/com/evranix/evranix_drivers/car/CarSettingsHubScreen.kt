/*
 * Shows a car-screen menu of four settings entries and opens whichever one is tapped.
 * buildTemplate builds each entry through row and binds it to one of the open methods. Each open
 * method pushes a new screen onto the screen manager, so that screen's back action returns to this
 * menu. The companion functions let callers trigger the same four navigations as static calls on a
 * given hub instance.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.evranix.evranix_drivers.R

class CarSettingsHubScreen(carContext: CarContext) : SafeScreen(carContext) {

    /**
     * Rows appear in the order they are added. The list uses only fixed resources and reads no
     * state, so every rebuild produces the same menu.
     */
    override fun buildTemplate(): Template {
        val list = ItemList.Builder()
        list.addItem(row(R.string.car_settings,        R.string.car_settings_summary,        R.drawable.ic_action_settings,  ::openCarSettings))
        list.addItem(row(R.string.car_voice_settings,  R.string.car_voice_settings_summary,  R.drawable.ic_setting_mic,      ::openVoiceSettings))
        list.addItem(row(R.string.car_replies,         R.string.car_replies_summary,         R.drawable.ic_done_blue,        ::openRepliesSettings))
        list.addItem(row(R.string.car_language,        R.string.car_language_summary,        R.drawable.ic_action_snapchat,  ::openLanguageSettings))

        return ListTemplate.Builder()
            .setSingleList(list.build())
            .setTitle(cs(R.string.car_settings_hub_title))
            .setHeaderAction(Action.BACK)
            .build()
    }
    /**
     * Setting browsable marks the row as leading to another screen. The listener wraps onClick so
     * that a method reference such as ::openCarSettings can be passed straight in.
     */
    private fun row(
        title: Int,
        summary: Int,
        icon: Int,
        onClick: () -> Unit,
    ): Row =
        Row.Builder()
            .setTitle(cs(title))
            .addText(cs(summary))
            .setImage(carIcon(carContext, icon))
            .setBrowsable(true)
            .setOnClickListener { onClick() }
            .build()

    /**
     * Each push stacks the new screen above this hub, so Action.BACK on that screen pops back to
     * this list.
     */
    private fun openLanguageSettings() { screenManager.push(LanguageScreen(carContext)) }
    private fun openVoiceSettings() { screenManager.push(VoiceSettingsScreen(carContext)) }
    private fun openRepliesSettings() { screenManager.push(RepliesSettingsScreen(carContext)) }
    private fun openCarSettings() { screenManager.push(CarSettingsScreen(carContext)) }

    companion object {
        /**
         * Each wrapper only calls the matching private method on the screen it is given.
         */
        @JvmStatic fun openCarSettings(screen: CarSettingsHubScreen): Unit? = screen.openCarSettings()
        @JvmStatic fun openVoiceSettings(screen: CarSettingsHubScreen): Unit? = screen.openVoiceSettings()
        @JvmStatic fun openRepliesSettings(screen: CarSettingsHubScreen): Unit? = screen.openRepliesSettings()
        @JvmStatic fun openLanguageSettings(screen: CarSettingsHubScreen): Unit? = screen.openLanguageSettings()
    }
}
