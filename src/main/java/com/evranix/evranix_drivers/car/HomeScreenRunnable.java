/*
 * Runs one of two HomeScreen steps chosen by kind: 0 calls clearBusy, and any other value calls
 * showTripCompleted, so one class serves both posted tasks.
 */
package com.evranix.evranix_drivers.car;

public final class HomeScreenRunnable implements Runnable {
   public final int kind;
   public final HomeScreen screen;

    public HomeScreenRunnable(HomeScreen screen, int kind) {
        this.kind = kind;this.screen = screen;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: HomeScreen.clearBusy(screen);
                return;
            default: HomeScreen.showTripCompleted(screen);
                return;
        }
    }
}
