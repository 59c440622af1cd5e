/*
 * Zero-argument action for one CarRequest shown on RequestScreen: which 0 accepts it, 1 declines
 * it, 2 pushes an OfferPriceScreen for it, and any other value does nothing but return Unit.
 */
package com.evranix.evranix_drivers.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestScreenAction implements Function0 {
    public final int which;
    public final RequestScreen screen;
    public final CarRequest request;

    public RequestScreenAction(RequestScreen requestScreen, CarRequest carRequest, int which) {
        this.which = which;
        this.screen = requestScreen;
        this.request = carRequest;
    }

    @Override
    public final Object invoke() {
        switch (this.which) {
            case 0:
                this.screen.accept(this.request); return Unit.INSTANCE;
            case 1:
                this.screen.decline(this.request); return Unit.INSTANCE;
            case 2:
                // Only the request id is passed on; the new screen takes its car context from this
                // screen.
                this.screen.getScreenManager().push(new OfferPriceScreen(this.screen.getCarContext(), this.request.getId())); return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
