/*
 * Function0 wrapper that lets SosScreen hand its two actions to car template controls by
 * forwarding to a static SosScreen method chosen by which and returning that method's result.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class SosScreenAction implements Function0 {
    public final int which;
    public final SosScreen screen;

    public SosScreenAction(SosScreen sosScreen, int which) {
        this.which = which;
        this.screen = sosScreen;
    }

    @Override
    public final Object invoke() {
        // 0 dials the emergency number. Any other value sends the alert.
        switch (this.which) {
            case 0:
                return SosScreen.dialEmergency(this.screen);
            default:
                return SosScreen.sendAlert(this.screen);
        }
    }
}
