/*
 * Takes a Boolean and returns the result of applying it to one preference of the held CarPrefs.
 * The mode chooses which preference: alerts, sound, voice, auto-open, or auto-navigate for any
 * other mode.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class CarPrefsSetter implements Function1 {

    public final int mode;
    public final CarPrefs prefs;

    public CarPrefsSetter(CarPrefs prefs, int mode) {
        this.mode = mode;
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object value) {
        final int mode = this.mode;
        // A null argument throws a NullPointerException on unboxing and a non-Boolean argument
        // throws a ClassCastException, both before any setting is applied.
        final boolean booleanValue = (Boolean) value;
        switch (mode) {
            case 0:
                return CarSettingsScreen.withAlerts(prefs, booleanValue);
            case 1:
                return CarSettingsScreen.withSound(prefs, booleanValue);
            case 2:
                return CarSettingsScreen.withVoice(prefs, booleanValue);
            case 3:
                return CarSettingsScreen.withAutoOpen(prefs, booleanValue);
            default:
                return CarSettingsScreen.withAutoNavigate(prefs, booleanValue);
        }
    }
}
