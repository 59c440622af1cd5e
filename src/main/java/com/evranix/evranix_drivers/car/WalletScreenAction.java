/*
 * Function0 that forwards to WalletScreen's load handlers with the stored CarLoad and screen:
 * which 0 calls onLoadResult, any other value calls onLoadRetry, and the handler's result is
 * returned as is.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class WalletScreenAction implements Function0 {
    public final int which;
    public final CarLoad load;
    public final WalletScreen screen;

    public WalletScreenAction(CarLoad carLoad, WalletScreen walletScreen, int which) {
        this.which = which;
        this.load = carLoad;
        this.screen = walletScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return WalletScreen.onLoadResult(this.load, this.screen);
            default:
                return WalletScreen.onLoadRetry(this.load, this.screen);
        }
    }
}
