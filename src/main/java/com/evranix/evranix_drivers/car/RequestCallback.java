/*
 * Handles an ApiResult for an action on a request screen, switching on kind. On success it clears
 * car notifications and forces a repo refresh; kind 0 then clears busy and returns to the root,
 * other kinds run RequestRunnable. On failure it clears busy, drops the request locally when
 * CarApi reports it gone, and shows the failure.
 */
package com.evranix.evranix_drivers.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RequestCallback implements Function1<Object, Object> {
    public final int kind;
    public final RequestScreen screen;
    public final CarRequest request;

    public RequestCallback(RequestScreen screen, CarRequest request, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.request = request;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0: {
                // The argument must be an ApiResult; anything else throws ClassCastException.
                ApiResult res = (ApiResult) o;
                if (res.getOk()) { CarNotifier.INSTANCE.clear(screen.getCarContext()); CarRepo.INSTANCE.refreshNow(() -> { screen.setBusy(null); screen.getScreenManager().popToRoot(); }); } else { screen.setBusy(null); if (CarApi.INSTANCE.isGone(res)) CarRepo.INSTANCE.removeRequest(request.getId()); screen.fail(res); } return Unit.INSTANCE;
            }
            default: {
                ApiResult res = (ApiResult) o;
                if (res.getOk()) { CarNotifier.INSTANCE.clear(screen.getCarContext()); CarRepo.INSTANCE.refreshNow(new RequestRunnable(screen, 1)); } else { screen.setBusy(null); if (CarApi.INSTANCE.isGone(res)) CarRepo.INSTANCE.removeRequest(request.getId()); screen.fail(res); } return Unit.INSTANCE;
            }
        }
    }
}
