/*
 * Supplier that, when invoked, opens one car tab or screen by calling the matching CarTabs method
 * with the held screen manager and car context, and returns its result. The mode picks the target,
 * and any mode above 10 opens declined requests.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;

public final class CarTabsSupplier implements Function0 {

    public final int mode;
    public final ScreenManager manager;
    public final CarContext context;

    /**
     * The parameter named context is the ScreenManager and is stored in manager, and the one named
     * manager is the CarContext stored in context, so callers pass the manager first.
     */
    public CarTabsSupplier(ScreenManager context, CarContext manager, int mode) {
        this.mode = mode;
        this.manager = context;
        this.context = manager;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return CarTabs.openRequests(manager, context);
            case 1:
                return CarTabs.openSos(manager, context);
            case 2:
                return CarTabs.openWork(manager, context);
            case 3:
                return CarTabs.openWallet(manager, context);
            case 4:
                return CarTabs.openBreak(manager, context);
            case 5:
                return CarTabs.openGuidance(manager, context);
            case 6:
                return CarTabs.openSettings(manager, context);
            case 7:
                return CarTabs.openMarketTabs(manager, context);
            case 8:
                return CarTabs.openCharters(manager, context);
            case 9:
                return CarTabs.openShuttles(manager, context);
            case 10:
                return CarTabs.openCourierList(manager, context);
            default:
                return CarTabs.openDeclinedRequests(manager, context);
        }
    }
}
