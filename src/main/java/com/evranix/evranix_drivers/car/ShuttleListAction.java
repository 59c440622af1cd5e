/*
 * Wraps the two ShuttleListScreen reload entry points as a Kotlin Function0. It carries the
 * CarLoad and the screen that both handlers need, and the which index set at construction picks
 * the handler.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class ShuttleListAction implements Function0 {
    public final int which;
    public final CarLoad load;
    public final ShuttleListScreen screen;

    public ShuttleListAction(CarLoad carLoad, ShuttleListScreen shuttleListScreen, int which) {
        this.which = which;
        this.load = carLoad;
        this.screen = shuttleListScreen;
    }

    @Override
    public final Object invoke() {
        // 0 is the pending template's retry, any other value the refresh strip; both force a reload.
        switch (this.which) {
            case 0:
                // The handler's return value is passed straight back as this action's result.
                return ShuttleListScreen.retryShuttles(this.load, this.screen);
            default:
                return ShuttleListScreen.refreshShuttles(this.load, this.screen);
        }
    }
}
