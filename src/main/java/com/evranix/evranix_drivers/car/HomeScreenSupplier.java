package com.evranix.evranix_drivers.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeScreenSupplier implements Function0 {
   public final int kind;
   public final HomeScreen screen;

    public HomeScreenSupplier(HomeScreen screen, int kind) {
        this.kind = kind;this.screen = screen;
    }

    @Override
   public final Object invoke() {
        // Kinds 0 to 3 each pick one action. Any other kind opens the More screen.
        switch (kind) {
            case 0: return screen.statusPane(true);
            case 1: screen.goOffline(); return Unit.INSTANCE;
            case 2: screen.goOnline(); return Unit.INSTANCE;
            case 3: screen.openRequestsScreen(); return Unit.INSTANCE;
        }
        screen.openMoreScreen(); return Unit.INSTANCE;
    }
}
