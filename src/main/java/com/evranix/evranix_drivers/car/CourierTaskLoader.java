/*
 * Deferred call for one courier task: invoke calls CourierTaskScreen.startTask when kind is 0 and
 * navigateToPlace for every other value, each with the stored screen and courier.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class CourierTaskLoader implements Function0 {
    public final int kind;
    public final CourierTaskScreen screen;
    public final CarCourier courier;

    public CourierTaskLoader(CourierTaskScreen courierTaskScreen, CarCourier courier, int kind) {
        this.kind = kind;
        this.screen = courierTaskScreen;
        this.courier = courier;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return CourierTaskScreen.startTask(screen, courier);
            default: return CourierTaskScreen.navigateToPlace(screen, courier);
        }
    }
}
