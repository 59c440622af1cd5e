/*
 * Routes a car-template click to one of two static BreakScreen handlers, chosen by the which index
 * fixed at construction, so one listener class serves both buttons.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

public final class BreakClickListener implements OnClickListener {
    public final int which;
    public final BreakScreen screen;

    public BreakClickListener(BreakScreen breakScreen, int which) {
        this.which = which;
        this.screen = breakScreen;
    }

    @Override
    public final void onClick() {
        // Only 0 selects the primary handler; every other value, including negatives, goes to the
        // secondary one.
        switch (this.which) {
            case 0:
                BreakScreen.onPrimaryClick(this.screen);
                return;
            default:
                BreakScreen.onSecondaryClick(this.screen);
                return;
        }
    }
}
