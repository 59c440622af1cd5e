/*
 * Kotlin zero-argument function that dispatches on kind to a static HomeScreen method and returns
 * its result: 0 statusPaneTemplate, 1 goOffline, 2 goOnline, 3 openRequestsScreen, and any other
 * value openMoreScreen.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class HomeScreenSupplier implements Function0 {
   public final int kind;
   public final HomeScreen screen;

    public HomeScreenSupplier(HomeScreen screen, int kind) {
        this.kind = kind;this.screen = screen;
    }

    @Override
   public final Object invoke() {
        switch (kind) {
            case 0: return HomeScreen.statusPaneTemplate(screen);
            case 1: return HomeScreen.goOffline(screen);
            case 2: return HomeScreen.goOnline(screen);
            case 3: return HomeScreen.openRequestsScreen(screen);
        }
        return HomeScreen.openMoreScreen(screen);
    }
}
