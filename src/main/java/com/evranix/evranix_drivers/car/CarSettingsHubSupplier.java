/*
 * Supplier bound to a CarSettingsHubScreen that, when invoked, returns the result of opening one
 * settings page. Mode 0 opens car settings, 1 voice, 2 replies, and any other mode language.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class CarSettingsHubSupplier implements Function0 {

    public final int mode;
    public final CarSettingsHubScreen screen;

    public CarSettingsHubSupplier(CarSettingsHubScreen screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return CarSettingsHubScreen.openCarSettings(screen);
            case 1:
                return CarSettingsHubScreen.openVoiceSettings(screen);
            case 2:
                return CarSettingsHubScreen.openRepliesSettings(screen);
            default:
                return CarSettingsHubScreen.openLanguageSettings(screen);
        }
    }
}
