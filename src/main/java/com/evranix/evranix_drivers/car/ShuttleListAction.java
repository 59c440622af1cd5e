package com.evranix.evranix_drivers.car;

import E6.a_2;

public final class ShuttleListAction implements a_2 {
    public final int which;
    public final CarLoad load;
    public final ShuttleListScreen screen;

    public ShuttleListAction(CarLoad carLoad, ShuttleListScreen shuttleListScreen, int which) {
        this.which = which;
        this.load = carLoad;
        this.screen = shuttleListScreen;
    }

    @Override
    public final Object b() {
        // 0 hands over the load result. Any other value retries the load, so only two codes are
        // meaningful.
        switch (this.which) {
            case 0:
                return ShuttleListScreen.onLoadResult(this.load, this.screen);
            default:
                return ShuttleListScreen.onLoadRetry(this.load, this.screen);
        }
    }
}
