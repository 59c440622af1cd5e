/*
 * Adapts a Kotlin one-argument callback to CancelRideScreen: the which index set at construction
 * decides whether an incoming ApiResult goes to the cancel-result handler or the reasons-result
 * handler, and that handler's return value becomes the callback's result.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class CancelRideResultCallback implements Function1 {
    public final int which;
    public final CancelRideScreen screen;

    public CancelRideResultCallback(CancelRideScreen cancelRideScreen, int which) {
        this.which = which;
        this.screen = cancelRideScreen;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.which) {
            case 0:
                // The cast throws ClassCastException if the argument is not an ApiResult, and it
                // runs in both branches.
                return CancelRideScreen.onCancelResult(this.screen, (ApiResult) result);
            default:
                return CancelRideScreen.onReasonsResult(this.screen, (ApiResult) result);
        }
    }
}
