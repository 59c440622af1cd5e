/*
 * Deferred call for the courier list screen: invoke runs reloadCouriers when kind is 0 and
 * refreshCouriers for any other kind, passing the stored load and screen to either one.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class CourierListLoader implements Function0 {
    public final int kind;
    public final CarLoad load;
    public final CourierListScreen screen;

    public CourierListLoader(CarLoad load, CourierListScreen screen, int kind) {
        this.kind = kind;
        this.load = load;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CourierListScreen.reloadCouriers(load, screen);
            default:
                return CourierListScreen.refreshCouriers(load, screen);
        }
    }
}
