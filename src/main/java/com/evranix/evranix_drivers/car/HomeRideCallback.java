/*
 * Adapts HomeScreen's ride actions to Function0 by kind: 0 arrives, 1 starts the trip, 2 completes
 * it, 3 opens the trip tools, and any other kind opens the trip tools screen. Each call uses the
 * screen and ride captured at creation.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class HomeRideCallback implements Function0 {
    public final int kind;
    public final HomeScreen screen;
    public final CarRide ride;

    public HomeRideCallback(HomeScreen screen, CarRide ride, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.ride = ride;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeScreen.arriveRide(this.screen, this.ride);
            case 1:
                return HomeScreen.startTripAction(this.screen, this.ride);
            case 2:
                return HomeScreen.onCompleteTripAction(this.screen, this.ride);
            case 3:
                return HomeScreen.openTripTools(this.screen, this.ride);
            default:
                return HomeScreen.openTripToolsScreen(this.screen, this.ride);
        }
    }

}
