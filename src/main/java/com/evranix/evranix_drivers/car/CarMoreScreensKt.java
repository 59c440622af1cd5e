/*
 * Builds car-screen rows with a toggle that rewrites a stored preference and then redraws the
 * screen.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Row;
import androidx.car.app.model.Toggle;

import kotlin.jvm.functions.Function2;

public final class CarMoreScreensKt {
    /**
     * The title and text come from string resources through CarUiKt.cs. The checked argument sets
     * only the initial state; the listener passes each new state to onToggle.
     */
    static final Row toggleRow(CarContext context, SafeScreen screen, int titleRes, int textRes, boolean checked, Function2<CarPrefs, Boolean, CarPrefs> prefsUpdate) {
        Toggle toggle = new Toggle.Builder(isChecked -> onToggle(context, prefsUpdate, screen, isChecked)).setChecked(checked).build();
        Row row = new Row.Builder().setTitle(CarUiKt.cs(titleRes)).addText(CarUiKt.cs(textRes)).setToggle(toggle).build();
        return row;
    }

    private static final void onToggle(CarContext context, Function2<CarPrefs, Boolean, CarPrefs> prefsUpdate, SafeScreen screen, boolean checked) {
        CarStore carStore = CarStore.INSTANCE;
        // Reads the current prefs, applies prefsUpdate with the new state and saves the result, so
        // invalidate then rebuilds the screen with it.
        carStore.setPrefs(context, (CarPrefs) prefsUpdate.invoke(carStore.getPrefs(), Boolean.valueOf(checked)), null, null);
        screen.invalidate();
    }
}
