/*
 * Routes a one-argument result to HomeScreen by kind. Kind 0 handles an online toggle result and
 * kind 2 a tab selection, both taking a String. Kind 1 handles the trip completion result and any
 * other kind a ride step result, both taking an ApiResult; a value of the wrong type throws
 * ClassCastException.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class HomeScreenCallback implements Function1 {
    public final int kind;
    public final HomeScreen screen;

    public HomeScreenCallback(HomeScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return HomeScreen.onToggleOnlineResult(this.screen, (String) value);
            case 1:
                return HomeScreen.onCompleteTripResult(this.screen, (ApiResult) value);
            case 2:
                return HomeScreen.onTabSelected(this.screen, (String) value);
            default:
                return HomeScreen.onRideStepResult(this.screen, (ApiResult) value);
        }
    }

}
