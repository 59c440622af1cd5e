package com.evranix.evranix_drivers.car;

import com.evranix.evranix_drivers.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 2 expect a String and the others an ApiResult. A mismatched argument fails the cast
 * with ClassCastException.
 */
public final class HomeScreenCallback implements Function1 {
    public final int kind;
    public final HomeScreen screen;

    public HomeScreenCallback(HomeScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                screen.setBusy(null); if (p0 != null) screen.info(CarUiKt.cs(R.string.car_driver_required), (String) p0); return Unit.INSTANCE;
            case 1:
                if (((ApiResult) p0).getOk()) CarRepo.INSTANCE.refreshNow(new HomeScreenRunnable(screen, 1)); else { screen.setBusy(null); screen.fail((ApiResult) p0); } return Unit.INSTANCE;
            case 2:
                screen.setTab((String) p0); CarTabs.INSTANCE.ensure((String) p0); screen.invalidate(); return Unit.INSTANCE;
            default:
                if (((ApiResult) p0).getOk()) CarRepo.INSTANCE.refreshNow(new HomeScreenRunnable(screen, 0)); else { screen.setBusy(null); screen.fail((ApiResult) p0); } return Unit.INSTANCE;
        }
    }

}
