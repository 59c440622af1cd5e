/*
 * Wraps one of two MarketListScreen static calls as a Kotlin Function0, so the call can be handed
 * around as a callback. The load and screen are captured at construction, and the which code picks
 * the call when invoke runs.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class MarketListTask implements Function0 {
    public final int which;
    public final CarLoad load;
    public final MarketListScreen screen;

    public MarketListTask(CarLoad carLoad, MarketListScreen screen, int which) {
        this.which = which;
        this.load = carLoad;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects reloadMarketList; every other code falls through to retryMarketList.
        switch (this.which) {
            case 0:
                return MarketListScreen.reloadMarketList(this.load, this.screen);
            default:
                return MarketListScreen.retryMarketList(this.load, this.screen);
        }
    }
}
