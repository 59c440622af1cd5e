/*
 * Function0 that calls one of two static ShuttleTripScreen handlers with the stored CarLoad and
 * screen: which 0 calls onLoadResult, any other value calls onLoadRetry, and the handler's return
 * value is returned.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class ShuttleTripAction implements Function0 {
    public final int which;
    public final CarLoad load;
    public final ShuttleTripScreen screen;

    public ShuttleTripAction(CarLoad carLoad, ShuttleTripScreen shuttleTripScreen, int which) {
        this.which = which;
        this.load = carLoad;
        this.screen = shuttleTripScreen;
    }

    @Override
    public final Object invoke() {
        // Only 0 maps to onLoadResult; every other value means retry.
        switch (this.which) {
            case 0:
                return ShuttleTripScreen.onLoadResult(this.load, this.screen);
            default:
                return ShuttleTripScreen.onLoadRetry(this.load, this.screen);
        }
    }
}
