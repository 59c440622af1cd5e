package com.evranix.evranix_drivers.car;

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
        // 0 accepts, 1 declines and 2 opens details. Every other value falls through to ignore, so
        // an unknown code ignores the request.
        switch (this.which) {
            case 0:
                return RequestScreen.onAccept(this.screen, this.request);
            case 1:
                return RequestScreen.onDecline(this.screen, this.request);
            case 2:
                return RequestScreen.onOpenDetails(this.screen, this.request);
            default:
                return RequestScreen.onIgnore(this.screen, this.request);
        }
    }
}
