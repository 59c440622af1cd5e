/*
 * Kotlin one-argument callback that casts its argument to ApiResult and forwards it to
 * MarketCardScreen: kind 0 goes to onWithdrawResult and any other kind to onRequestResult, and it
 * returns that method's result.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class MarketCardResultCallback implements Function1 {
   public final int kind;
   public final MarketCardScreen screen;

    public MarketCardResultCallback(MarketCardScreen screen, int kind) {
        this.kind = kind;this.screen = screen;
    }

    @Override
   public final Object invoke(Object result) {
        switch (kind) {
            case 0: return MarketCardScreen.onWithdrawResult(screen, (ApiResult) result);
            default: return MarketCardScreen.onRequestResult(screen, (ApiResult) result);}
    }
}
