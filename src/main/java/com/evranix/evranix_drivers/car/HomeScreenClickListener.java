/*
 * Routes a car-app click to one of two HomeScreen actions chosen by the integer kind: 0 calls
 * openGuidance, and any other value calls openEarningsScreen.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

public final class HomeScreenClickListener implements OnClickListener {
    public final int kind;
    public final HomeScreen screen;

    public HomeScreenClickListener(HomeScreen screen, int kind) {
        this.kind = kind;this.screen = screen;
    }

    @Override
    public final void onClick() {
        switch (kind) {
case 0: HomeScreen.openGuidance(screen);
                return;
default: HomeScreen.openEarningsScreen(screen);
                return;}
    }
}
