package com.evranix.evranix_drivers.car;

import com.evranix.evranix_drivers.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 marks arrival, 1 starts the trip and 2 completes it. Kind 3 and any other kind open trip
 * tools through two different handlers.
 */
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
                this.screen.rideStep(this.ride, "arrive", CarUiKt.cs(R.string.l_arrived)); return Unit.INSTANCE;
            case 1:
                this.screen.startTrip(this.ride); return Unit.INSTANCE;
            case 2:
                this.screen.completeTrip(this.ride); return Unit.INSTANCE;
            case 3:
                this.screen.openTripTools(this.ride); return Unit.INSTANCE;
            default:
                this.screen.openTripTools(this.ride); return Unit.INSTANCE;
        }
    }

}
